/*
 * Tells the user that saving stopped because the repository is not ready.
 */
package com.pelveno.musikerhelfer

class SaveKonzertNoRepository(private val activity: MainActivity) {
    fun run() {
        activity.uiManager.showMessage("Fehler: Repository nicht bereit!")
    }
}
