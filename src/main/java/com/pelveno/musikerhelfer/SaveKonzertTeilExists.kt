package com.pelveno.musikerhelfer

class SaveKonzertTeilExists(private val activity: MainActivity, private val teilVal: Int) {
    fun run() {
        // Only reports the clash; counter and input fields stay unchanged.
        activity.showErrorDialog("Teil $teilVal existiert bereits!")
    }
}
