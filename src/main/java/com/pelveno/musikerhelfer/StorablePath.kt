/*
 * Holds one drawn stroke's color, width, points, eraser flag and page.
 */
package com.pelveno.musikerhelfer

data class StorablePath(
    val color: Int,
    val strokeWidth: Float,
    val points: List<PointData>,
    val isEraser: Boolean = false,
    val pageNumber: Int
)
