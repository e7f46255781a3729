/*
 * Confirms the deletion in the error dialog, then clears the current Konzert reference.
 */
package com.pelveno.musikerhelfer

class DeleteKonzertSuccess(private val activity: MainActivity) {
    fun run() {
        activity.showErrorDialog("Der Ablaufplan wurde erfolgreich gelöscht.")
        activity.currentKonzert = null
    }
}
