/*
 * Immutable value pairing a float x/y position with an integer action.
 */
package com.pelveno.musikerhelfer

data class PointData(
    val x: Float,
    val y: Float,
    val action: Int
)
