/*
 * After a part is saved, increments the part counter, confirms the saved number, clears the inputs
 * and enables playback.
 */
package com.pelveno.musikerhelfer

class SaveKonzertSaved(private val activity: MainActivity, private val teilVal: Int) {
    fun run() {
        activity.teilZahl++
        activity.uiManager.showMessage("Teil $teilVal gespeichert")
        activity.clearInputFields()
        activity.buttonPlayKonzert.isEnabled = true
    }
}
