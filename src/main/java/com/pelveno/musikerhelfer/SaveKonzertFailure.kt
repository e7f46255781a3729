/*
 * Shows a save-failure message with the exception's localized text.
 */
package com.pelveno.musikerhelfer

class SaveKonzertFailure(private val activity: MainActivity, private val e: Exception) {
    fun run() {
        activity.uiManager.showMessage("Fehler beim Speichern: ${e.localizedMessage}")
    }
}
