/*
 * Shows a message saying that clearing the table failed, followed by the exception's localized
 * text.
 */
package com.pelveno.musikerhelfer

class DeleteKonzertFailure(private val activity: MainActivity, private val e: Exception) {
    fun run() {
        activity.uiManager.showMessage("Fehler beim Leeren der Tabelle: ${e.localizedMessage}")
    }
}
