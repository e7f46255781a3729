/*
 * Converts stored strokes between Gson JSON and Android drawing objects. fromJson parses a
 * StorablePath list, pointsToPath turns each stroke's points into a Path, and styleToPaint builds
 * a round-capped, anti-aliased stroke Paint. The two Room TypeConverter methods build on these
 * helpers, and reading merges all strokes into one Path.
 */
package com.pelveno.musikerhelfer

import android.graphics.Paint
import android.graphics.Path
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// --- Type Converter for Path <-> JSON String ---
class PathConverter {
    companion object {
        private val gson = Gson()
        /**
         * The TypeToken keeps the generic List<StorablePath> type, which Gson cannot read from a
         * plain class at runtime.
         */
        private val type = object : TypeToken<List<StorablePath>>() {}.type

        fun pointsToPath(points: List<PointData>): Path {
            val path = Path()
            var isFirstPoint = true
            for (point in points) {
                // A new subpath starts at the first point and at every ACTION_DOWN, so DOWN(0,0),
                // MOVE(5,5), DOWN(9,9) draws one line and then jumps with moveTo.
                if (point.action == android.view.MotionEvent.ACTION_DOWN || isFirstPoint) {
                    path.moveTo(point.x, point.y)
                    isFirstPoint = false
                } else {
                    path.lineTo(point.x, point.y)
                }
            }
            return path
        }

        fun styleToPaint(color: Int, strokeWidth: Float): Paint {
            return Paint().apply {
                this.color = color
                this.strokeWidth = strokeWidth
                style = Paint.Style.STROKE
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
            }
        }

        fun toJson(storablePaths: List<StorablePath>): String = gson.toJson(storablePaths)
        fun fromJson(json: String): List<StorablePath> {
            // A null parse result becomes an empty list, so callers never receive null.
            return gson.fromJson<List<StorablePath>>(json, type) ?: emptyList()
        }
    }

    @TypeConverter
    fun fromJsonToPath(json: String?): Path? {
        if (json == null) return null
        val storablePaths = fromJson(json)
        // Every stroke is added to one combined Path, and each stroke still begins with its own
        // moveTo.
        val combinedPath = Path()
        storablePaths.forEach { storable ->
            val path = pointsToPath(storable.points)
            combinedPath.addPath(path)
        }
        return combinedPath
    }

    @TypeConverter
    fun fromPathToJson(path: Path?): String? {
        if (path == null) return null
        // Die Punkte eines Path sind nicht auslesbar,
        // daher wird hier ein leerer Container gespeichert.
        val container = listOf<StorablePath>()
        return toJson(container)
    }
}
