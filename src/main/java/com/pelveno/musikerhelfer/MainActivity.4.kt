package com.pelveno.musikerhelfer

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var buttonStartKonzert: Button
    private lateinit var buttonStartRechner: Button
    private lateinit var buttonManuell: Button
    lateinit var buttonPlayKonzert: Button
    private lateinit var buttonStartRechnerMan: Button

    private lateinit var layoutActivation: LinearLayout
    private lateinit var editTextActivationCode: EditText


    private lateinit var pdfFilePickerLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var pdfFolderPickerLauncher: ActivityResultLauncher<Uri?>
    private lateinit var multiPagePickerLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var multiPagePickerKonzertLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var editTextPageNumber: EditText


    private lateinit var editTextInterval: EditText
    private lateinit var editTextStartDelayFolder: EditText
    private lateinit var editTextPageNumberFold: EditText

    private lateinit var editTextMultiPageInterval: EditText
    private lateinit var editTextStartDelayMultiPage: EditText

    private lateinit var konzertSettingsLayout: LinearLayout

    lateinit var drawingView: DrawingView


    private lateinit var buttonNoteMode: Button

    private lateinit var stream: Stream

    lateinit var pdfLoader: PdfLoader
    lateinit var uiManager: UiManager

    /**
     * Handlers live in the companion and take the activity explicitly; being inside the class,
     * they can still reach its private fields.
     */
    companion object {

        fun onPickPdfFileClick(activity: MainActivity, view: View) {
            activity.pdfFilePickerLauncher.launch(arrayOf("application/pdf"))

        } //onPickPdfFileClick

        fun onPickFolderClick(activity: MainActivity, view: View) {
            activity.pdfFolderPickerLauncher.launch(null)

        } //onPickFolderClick

        fun onPickMultiPageClick(activity: MainActivity, view: View) {
            activity.multiPagePickerLauncher.launch(arrayOf("application/pdf"))

        } //onPickMultiPageClick

        fun onShowActivationClick(activity: MainActivity, view: View) {

            activity.uiManager.hideAllUI()
            activity.uiManager.showActivationLayout()

        } //onShowActivationClick

        fun onActivateClick(activity: MainActivity, view: View) {
            val editText = activity.findViewById<EditText>(R.id.editTextActivationCode)
            val inputCode = editText.text.toString()


            if (LicenseValidator.isLicenseValid(inputCode)) {
                // Aktivierung erfolgreich
                Toast.makeText(
                    activity,
                    "Aktivierung erfolgreich! Vielen Dank.",
                    Toast.LENGTH_LONG
                ).show()
                // Speichere den erfolgreichen Aktivierungsstatus
                val sharedPref = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE)
                // apply() writes in the background, so the flag is saved without blocking the
                // click.
                sharedPref.edit().putBoolean("is_activated", true).apply()
                activity.findViewById<LinearLayout>(R.id.layoutActivation).visibility = View.GONE
                activity.uiManager.showInitialUI()

                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is closed through the token of the code field's window.
                inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
            } else {
                // Aktivierung fehlgeschlagen
                Toast.makeText(
                    activity,
                    "Ungültiger Aktivierungscode. Bitte erneut versuchen.",
                    Toast.LENGTH_LONG
                ).show()
            }
        } //onActivateClick


        fun onPickKonzertMultiPageClick(activity: MainActivity, view: View) {
            activity.multiPagePickerKonzertLauncher.launch(arrayOf("application/pdf"))

        } // onPickKonzertMultiPageClick


        fun onSaveKonzertClick(activity: MainActivity, view: View) {
            val currentDocumentUri = activity.pdfLoader.currentDocumentUri
            activity.saveKonzert(currentDocumentUri)

            activity.konzertSettingsLayout.visibility = View.VISIBLE

        } //onSaveKonzertClick


        fun onStartKonzertClick(activity: MainActivity, view: View) {

            // Disabled before launching so a second tap cannot start another routine; only a stop
            // re-enables it.
            activity.buttonStartKonzert.isEnabled = false
            activity.pdfLoader.deleteInstanzKonzert()

            // lifecycleScope cancels the routine when this activity is destroyed, including by
            // recreate().
            activity.lifecycleScope.launch {
                startKonzertRoutine(activity)
            }
            activity.buttonPlayKonzert.isEnabled = false

        } // onStartKonzertClick


        fun onClearKonzertClick(activity: MainActivity, view: View) {
            activity.clearInputFields()
            activity.deleteKonzert()

        } //onClearKonzertClick


        fun onResetClick(activity: MainActivity, view: View) {
            activity.clearInputFields()
            // Fields are cleared before recreate() because recreate() only schedules a new
            // instance.
            activity.recreate()
            // recreate() returns before the new instance exists, so this call still acts on the
            // current views.
            activity.uiManager.showInitialUI()

        } //onResetClick


        fun onStopKonzertClick(activity: MainActivity, view: View) {

            activity.pdfLoader.flag1 = 1  // löst den Stop der Routine aus
            // The restart handler clears this flag again, so a restart does not count as a user
            // stop.
            activity.pdfLoader.konzertStoppedByUser = true
            activity.buttonStartKonzert.isEnabled = true

        } //onStopKonzertClick


        fun onRestartKonzertClick(activity: MainActivity, view: View) {
            activity.pdfLoader.konzertStoppedByUser = false
            activity.buttonStartKonzert.isEnabled = false
            activity.lifecycleScope.launch {
                restartKonzertRoutine(activity)
            }

        } //onRestartKonzertClick


        fun onShowKonzertRechnerClick(activity: MainActivity, view: View) {
            activity.uiManager.showKonzertRechner()
        } // onShowKonzertRechnerClick


        fun onToggleRechnerClick(activity: MainActivity, view: View) {
            // One button toggles: the stream's state decides whether this starts or stops
            // monitoring.
            if (!activity.stream.isActive()) {
                activity.checkPermissionAndStart()
                activity.buttonStartRechner.setBackgroundColor(Color.GREEN)
                // Manual mode stays unavailable while automatic monitoring runs and is re-enabled
                // on stop.
                activity.buttonManuell.isEnabled = false
            } else {
                activity.stream.stopMonitoring()
                activity.buttonManuell.isEnabled = true
            }

        } //onToggleRechnerClick


        fun onResetRechnerClick(activity: MainActivity, view: View) {

            activity.recreate()
            activity.uiManager.showInitialUI()

        } //onResetRechnerClick


        fun onShowKonzertRechnerManClick(activity: MainActivity, view: View) {

            activity.uiManager.showKonzertRechnerMan()

        } //onShowKonzertRechnerManClick


        fun onStartRechnerManClick(activity: MainActivity, view: View) {

            activity.uiManager.countdownRechnerMan.text = ""
            activity.uiManager.countdownErgebnisMan.text = ""

            activity.buttonStartRechnerMan.setBackgroundColor(Color.GREEN)
            // Stays disabled until the stop handler re-enables it and restores its color.
            activity.buttonStartRechnerMan.isEnabled = false
            // Monitoring is started only through the callback handed to the countdown, not
            // directly here.
            activity.pdfLoader.startCountdownRechnerMan {
                activity.stream.startMonitoringT()
            }

        } //onStartRechnerManClick


        fun onStopRechnerManClick(activity: MainActivity, view: View) {
            // Restores the button color that the start handler replaced with green.
            val originalColorString = "#287575"
            val originalColor = Color.parseColor(originalColorString)
            activity.stream.stopMonitoringT()
            activity.buttonStartRechnerMan.isEnabled = true
            activity.buttonStartRechnerMan.setBackgroundColor(originalColor)

        } //onStopRechnerManClick


        fun onResetRechnerManClick(activity: MainActivity, view: View) {

            activity.recreate()
            activity.uiManager.showInitialUI()

        } //onResetRechnerManClick


        fun onStopAndShowInitialClick(activity: MainActivity, view: View) {

            activity.pdfLoader.flag1 = 1 // löst den Stop der Routine aus
            activity.pdfLoader.konzertStoppedByUser = true
            activity.recreate()
            activity.uiManager.showInitialUI()

        } //onStopAndShowInitialClick


        fun onStartFolderSlideshowClick(activity: MainActivity, view: View) {

            val intervalText = activity.editTextInterval.text.toString()
            // Empty or non-numeric input falls back to 1000; any parsed value, negative included,
            // is passed on.
            val interval = intervalText.toLongOrNull() ?: 1000L

            val startDelayText = activity.editTextStartDelayFolder.text.toString()
            // Empty or non-numeric input falls back to 5000.
            val startDelay = startDelayText.toLongOrNull() ?: 5000L

            val pageIndexText = activity.editTextPageNumberFold.text.toString()
            // The field is 1-based and converted to a 0-based index. Non-numeric, zero or negative
            // input means page 1: "3" gives 2, "" or "0" gives 0.
            val pageIndex = (pageIndexText.toIntOrNull()?.takeIf { it > 0 } ?: 1) - 1

            activity.pdfLoader.startFolderSlideshow(interval, startDelay, pageIndex)
            activity.buttonNoteMode.visibility = View.GONE
            // Drawing is hidden and disabled during the slideshow; the notes handler turns both
            // back on.
            activity.drawingView.visibility = View.GONE
            activity.drawingView.setIsDrawingEnabled(false)

            activity.uiManager.hideAllButtonNotizFolder()


        } // onStartFolderSlideshowClick


        fun onStartMultiPageSlideshowClick(activity: MainActivity, view: View) {

            val intervalText = activity.editTextMultiPageInterval.text.toString()
            val interval = intervalText.toLongOrNull() ?: 1000L

            val startDelayText = activity.editTextStartDelayMultiPage.text.toString()
            val startDelay = startDelayText.toLongOrNull() ?: 5000L

            val pageIndexText = activity.editTextPageNumber.text.toString()
            // Only non-numeric input falls back to page 1; "4" gives index 3.
            val pageIndex = (pageIndexText.toIntOrNull() ?: 1) - 1

            activity.pdfLoader.startMultiPageSlideshow(interval, startDelay, pageIndex)
            activity.drawingView.visibility = View.GONE
            activity.drawingView.setIsDrawingEnabled(false)

        } // onStartMultiPageSlideshowClick


        fun onShowMultiPageNotesClick(activity: MainActivity, view: View) {

            activity.lifecycleScope.launch {
                startFolderRoutine(activity)
            }

        } // onShowMultiPageNotesClick


        fun onShowFolderNotesClick(activity: MainActivity, view: View) {

            activity.lifecycleScope.launch {
                startMultiPageRoutine(activity)
            }

        } // onShowFolderNotesClick


        fun onShowNotesEnabledClick(activity: MainActivity, view: View) {

            activity.uiManager.showNotizButtonFolder()
            // The overlay is made visible and drawable before the note for the current document is
            // loaded into it.
            activity.drawingView.visibility = View.VISIBLE
            activity.drawingView.setIsDrawingEnabled(true)
            activity.loadNoteForCurrentFileAndPage(activity.pdfLoader.currentDocumentUri)

        } // onShowNotesEnabledClick


    }
}
