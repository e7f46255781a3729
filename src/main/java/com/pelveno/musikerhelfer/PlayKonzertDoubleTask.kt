/*
 * Resumes the Konzert through the PDF loader and turns any exception into a message for the user.
 */
package com.pelveno.musikerhelfer

class PlayKonzertDoubleTask(private val activity: MainActivity) {
    suspend fun run() {
        try {
            activity.pdfLoader.resumeKonzert()
        } catch (e: Exception) {
            activity.uiManager.showMessage("Ein technischer Fehler ist aufgetreten: ${e.message}")
        }
    }
}
