/*
 * Turns the save button red, saves the note for the current page, then restores the button colour.
 */
package com.pelveno.musikerhelfer

import android.graphics.Color
import kotlinx.coroutines.delay

class SaveNoteFlash(private val activity: MainActivity) {
    suspend fun run() {
        activity.buttonSaveNote.setBackgroundColor(Color.RED)
        // Saving runs while the button is red, and the colour returns only after the 1000 ms delay
        // that follows.
        activity.saveNoteForCurrentPage()
        delay(1000L)
        activity.buttonSaveNote.setBackgroundColor(Color.parseColor("#a3920d"))
    }
}
