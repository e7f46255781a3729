/*
 * Flashes the delete button red for 250 ms and then deletes the notes flagged "M". The canvas is
 * cleared only if that deletion succeeds.
 */
package com.pelveno.musikerhelfer

import android.graphics.Color
import kotlinx.coroutines.delay

class DeleteNotizFlow(private val activity: MainActivity) {
    suspend fun run() {
        activity.buttonDeleteNotiz.setBackgroundColor(Color.RED)
        delay(250L)
        activity.buttonDeleteNotiz.setBackgroundColor(Color.parseColor("#a3920d"))
        try {
            // If noteRepository is null, the !! throws, and the catch below returns early.
            activity.noteRepository!!.deleteNotesByFlag("M")
        } catch (e: Exception) {
            // Keep the canvas when deleting fails
            return
        }
        // Clear canvas
        try {
            // Unsaved changes are cleared after the canvas, so neither step runs once the delete
            // has failed.
            activity.drawingView.clearCanvas()
            activity.drawingView.clearUnsavedChanges()
        } catch (e: Exception) {
            // ignore
        }
    }
}
