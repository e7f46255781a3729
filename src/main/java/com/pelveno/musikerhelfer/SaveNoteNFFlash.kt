/*
 * Turns the button red, saves the note for the current document URI and page, and restores the
 * colour after 1000 ms.
 */
package com.pelveno.musikerhelfer

import android.graphics.Color
import kotlinx.coroutines.delay

class SaveNoteNFFlash(private val activity: MainActivity) {
    suspend fun run() {
        activity.buttonSaveNoteNF.setBackgroundColor(Color.RED)
        // The URI is read from the PDF loader at the moment of saving.
        activity.saveNoteForCurrentFileAndPage(activity.pdfLoader.currentDocumentUri)
        delay(1000L)
        activity.buttonSaveNoteNF.setBackgroundColor(Color.parseColor("#a3920d"))
    }
}
