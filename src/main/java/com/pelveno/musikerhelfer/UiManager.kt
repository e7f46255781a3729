/*
 * Switches the app between its screens by changing the visibility of views that the caller builds
 * and passes in, and reads the folder-mode input fields. Most show methods first call hideAllUI,
 * which sets the main panels to GONE and clears four calculator countdown texts, and then turn on
 * their own panel; this order matters, because anything turned on before hideAllUI is hidden
 * again. A few methods only add one view on top of the current screen. The getters hand out the
 * countdown and activation views so callers can write to them or attach listeners.
 */
package com.pelveno.musikerhelfer

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.github.barteksc.pdfviewer.PDFView

/**
 * Every view is passed in by the caller and held for the life of the object; the class never
 * inflates or looks up views itself, so the caller must pass each view in the same order as these
 * parameters.
 */
class UiManager(
    // Texte & PDF-Anzeige
    private val messageTextView: TextView,
    private val pdfView: PDFView,

    // Layout-Container
    private val mainButtonsLayout: LinearLayout,
    private val folderInfoLayout: LinearLayout,
    private val multiPageLayout: LinearLayout,
    private val playerButtonsLayout: LinearLayout,

    // Countdown-Anzeigen
    private val startCountTextView: TextView,
    private val startCountMultiPageTextView: TextView,
    private val textViewPageCounter: TextView,

    // Notizmodus
    private val buttonNoteMode: Button,
    private val buttonDeleteNotiz: Button,

    // Ordner-Modus
    private val editTextPageNumberFold: EditText,
    private val textViewGoToPageFold: TextView,
    private val buttonSubtractFolder: Button,
    private val buttonStopFolder: Button,
    private val buttonStartFolder: Button,
    private val buttonAddFolder: Button,
    private val playerButtonsFolderLayout: LinearLayout,
    private val startControlsFolderLayout: LinearLayout,
    private val editTextStartDelayFolder: EditText,
    private val editTextInterval: EditText,

    // Einzelseite-Modus
    private val editTextStartDelayMultiPage: EditText,
    private val editTextMultiPageInterval: EditText,
    private val editTextPageNumber: EditText,


    //Notizfehler
    private val debugLayout: LinearLayout,
    private val editTestFehler: EditText,

    // Notizmodus Ordner-Modus
    private val buttonDeleteNotizNF: Button,
    private val buttonClearNoteNF: Button,
    private val buttonSaveNoteNF: Button,
    private val buttonNoteModeNF: Button,
    private val buttonReadModeNF: Button,

//KonzertModus

    private val buttonKonzert: Button,
    private val konzertSettingsLayout: LinearLayout,
    private val etTeil: EditText,
    private val etDelay: EditText,
    private val etPageAn: EditText,
    private val etPageEnd: EditText,
    private val etInterval: EditText,
    private val buttonSaveKonzert: Button,
    private val buttonPlayKonzert: Button,
    private val buttonDeleteKonzert: Button,
    private val countdownKonzert: TextView,
    private val konzertControlLayout: LinearLayout,
    private val buttonStartKonzert: Button,
    private val buttonStopKonzert: Button,
    private val buttonStream: Button,
    private val konzertRechner: LinearLayout,
    private val buttonStartRechner: Button,
    private val countdownRechner: TextView,
    private val countdownErgebnis: TextView,
    private val buttonBack: Button,
    private val buttonBackKonzert: Button,
    private val konzertRechnerMan: LinearLayout,
    private val buttonManuell: Button,
    private val buttonStartRechnerMan: Button,
    private val countdownRechnerMan: TextView,
    private val countdownErgebnisMan: TextView,
    private val buttonStopMan: Button,
    private val buttonBackMan: Button,


    //Aktivierung
    private val buttonAbbrechen: Button,
    private val buttonAktiv: Button,
    private val layoutActivation: LinearLayout,
    private val editTextActivationCode: EditText,
    private val buttonSubmitCode: Button,

    ) {
    fun getMainButtonsLayout(): LinearLayout = mainButtonsLayout
    fun getCountdownKonzert(): TextView = countdownKonzert
    fun getCountdownRechner(): TextView = countdownRechner
    fun getCountdownErgebnis(): TextView = countdownErgebnis
    fun getCountdownRechnerMan(): TextView = countdownRechnerMan
    fun getCountdownErgebnisMan(): TextView = countdownErgebnisMan
    fun getLayoutActivation(): LinearLayout = layoutActivation
    fun getEditTextActivationCode(): EditText = editTextActivationCode
    fun getButtonSubmitCode(): Button = buttonSubmitCode
    // Read state for the folder note buttons: only the button that enters note mode stays visible.
    // showNotizButtonFolder sets the exact opposite for each of the five buttons, and hideAllUI
    // never touches them, so their state carries across screen switches.
    fun hideNotizButtonFolder() {
        buttonDeleteNotizNF.visibility = View.GONE
        buttonClearNoteNF.visibility = View.GONE
        buttonSaveNoteNF.visibility = View.GONE
        buttonNoteModeNF.visibility = View.VISIBLE
        buttonReadModeNF.visibility = View.GONE
    }

    // Hides all five folder note buttons, including the note-mode entry button that
    // hideNotizButtonFolder leaves visible.
    fun hideAllButtonNotizFolder() {
        buttonDeleteNotizNF.visibility = View.GONE
        buttonClearNoteNF.visibility = View.GONE
        buttonSaveNoteNF.visibility = View.GONE
        buttonNoteModeNF.visibility = View.GONE
        buttonReadModeNF.visibility = View.GONE
    }

    fun showNotizButtonFolder() {
        buttonDeleteNotizNF.visibility = View.VISIBLE
        buttonClearNoteNF.visibility = View.VISIBLE
        buttonSaveNoteNF.visibility = View.VISIBLE
        buttonNoteModeNF.visibility = View.GONE
        buttonReadModeNF.visibility = View.VISIBLE
    }

    // Because hideAllUI runs first, the manual calculator opens with its two countdown texts
    // cleared.
    fun showKonzertRechnerMan() {
        hideAllUI()
        konzertRechnerMan.visibility = View.VISIBLE
    }

    // Switches to the concert settings screen and shows the page count.
    fun showKonzertSettings(context: Context, pageCount: Int) {
        hideAllUI()
        // showMessage runs after hideAllUI, so the page-count message stays visible; called
        // earlier, it would be hidden again.
        val message = context.getString(R.string.msg_document_pages, pageCount)
        showMessage(message)

        mainButtonsLayout.visibility = View.GONE
        konzertSettingsLayout.visibility = View.VISIBLE
    }

    // This method and the three after it change one view without calling hideAllUI, so they layer
    // onto whatever is already on screen.
    fun showKonzertControl() {
        konzertControlLayout.visibility = View.VISIBLE
    }
    fun showKonzertRechner() {
        konzertRechner.visibility = View.VISIBLE
    }
    fun hideKonzertControl() {
        konzertControlLayout.visibility = View.GONE
    }
    fun showKonzertPdf() {
        pdfView.visibility = View.VISIBLE
    }

    // Ends with the same visibility as showKonzertSettings, only the settings panel, but without
    // the page-count message.
    fun showKonzertLayout() {
        // Blende alle anderen UI-Elemente aus, falls noch irgendwas sichtbar ist
        hideAllUI()

        // Hauptbuttons ausblenden
        mainButtonsLayout.visibility = View.GONE

        // Konzert-Einstellungslayout einblenden
        konzertSettingsLayout.visibility = View.VISIBLE

        // Konzert-Steuerung ausblenden
        konzertControlLayout.visibility = View.GONE
    }

    fun getEnteredStartFileIndex(): Int {
        // Empty, non-numeric or out-of-Int-range text falls back to file 1. The 1-based file number
        // becomes a 0-based index; zero or negative input gives 0. For example "" gives 0, "-3"
        // gives 0 and "7" gives 6.
        val input = editTextPageNumberFold.text.toString().toIntOrNull() ?: 1
        return if (input > 0) input - 1 else 0 // Nicht-positive Eingaben ergeben 0
    }


    // Gives null for empty, non-numeric or out-of-Long-range text and leaves the fallback to the
    // caller; zero and negative values pass through unchecked.
    fun getEnteredInterval(): Long? {
        return editTextInterval.text.toString().toLongOrNull()
    }

    fun getEnteredStartDelay(): Long? {
        return editTextStartDelayFolder.text.toString().toLongOrNull()
    }



    fun showMessage(message: String) {
        messageTextView.text = message
        messageTextView.visibility = View.VISIBLE
    }

    // Leaves some views unchanged: the two start-count texts, buttonNoteMode, the folder note
    // buttons, the folder player and start-control layouts, countdownKonzert and all input fields.
    // Callers that need those hidden set them themselves.
    fun hideAllUI() {
        messageTextView.visibility = View.GONE
        mainButtonsLayout.visibility = View.GONE
        folderInfoLayout.visibility = View.GONE
        multiPageLayout.visibility = View.GONE
        pdfView.visibility = View.GONE
        playerButtonsLayout.visibility = View.GONE
        textViewPageCounter.visibility = View.GONE
        buttonDeleteNotiz.visibility = View.GONE
        konzertSettingsLayout.visibility = View.GONE
        konzertRechner.visibility = View.GONE
        konzertControlLayout.visibility = View.GONE
        konzertRechnerMan.visibility= View.GONE
        // Clears the calculator texts so a calculator screen opens blank; the text of
        // countdownKonzert is not cleared here.
        countdownRechner.text = ""
        countdownErgebnis.text = ""
        countdownRechnerMan.text =""
        countdownErgebnisMan.text=""
        layoutActivation.visibility= View.GONE


    }

    fun showActivationLayout() {
        hideAllUI()
        layoutActivation.visibility = View.VISIBLE
    }


    fun showKonzertUI() {
        hideAllUI()
        pdfView.visibility = View.VISIBLE
        konzertSettingsLayout.visibility = View.VISIBLE
    }

    fun showKonzert(){
        konzertSettingsLayout.visibility = View.VISIBLE
    }
    // Only this method and showPdfKonzertUI change the visibility of countdownKonzert, because
    // hideAllUI does not touch it.
    fun hideKonzCountdown(){
        countdownKonzert.visibility= View.GONE
    }
    // Does not call hideAllUI. It hides the usual panels but turns the PDF view on, and leaves the
    // concert control and calculator layouts as they are.
    fun hideKonzertUI() {
        mainButtonsLayout.visibility = View.GONE
        folderInfoLayout.visibility =View.GONE
        konzertSettingsLayout.visibility = View.GONE
        buttonDeleteNotiz.visibility = View.GONE
        pdfView.visibility = View.VISIBLE
        playerButtonsLayout.visibility = View.GONE
        textViewPageCounter.visibility = View.GONE
        messageTextView.visibility = View.GONE
    }

    // Besides the main buttons, it hides the start-count texts and the note-mode button, which
    // hideAllUI does not cover.
    fun showInitialUI() {
        hideAllUI()
        mainButtonsLayout.visibility = View.VISIBLE
        startCountTextView.visibility = View.GONE
        startCountMultiPageTextView.visibility = View.GONE
        buttonNoteMode.visibility = View.GONE
    }

    fun showPdfView() {
        hideAllUI()
        pdfView.visibility = View.VISIBLE
    }

    fun showFolderUI(context: Context, fileCount: Int) {
        hideAllUI()
        mainButtonsLayout.visibility = View.GONE
        folderInfoLayout.visibility = View.VISIBLE
        messageTextView.visibility = View.VISIBLE
        showMessage(context.getString(R.string.msg_files_found, fileCount))
        startCountTextView.visibility = View.GONE
    }

    // Shows the page-number field and its label again; forceShowPageCounterFold hides both while
    // playback runs.
    fun showFolderLayout() {
        hideAllUI()
        folderInfoLayout.visibility = View.VISIBLE
        messageTextView.visibility = View.VISIBLE
        textViewGoToPageFold.visibility = View.VISIBLE
        editTextPageNumberFold.visibility = View.VISIBLE
        playerButtonsFolderLayout.visibility = View.GONE

    }

    // The page counter is brought to the front but stays GONE from hideAllUI until
    // forceShowPageCounterFold makes it visible. The folder player buttons are not covered by
    // hideAllUI, so this method and the folder info methods set them explicitly.
    fun showFolderPlayerUI() {
        hideAllUI()
        pdfView.visibility = View.VISIBLE
        playerButtonsFolderLayout.visibility = View.VISIBLE
        playerButtonsLayout.visibility = View.GONE
        textViewPageCounter.bringToFront()
        textViewPageCounter.invalidate()
    }

    // After hideAllUI, only views outside its reach (such as the folder note buttons) can remain
    // visible.
    fun showFolderInfoUI() {
        hideAllUI()
        playerButtonsFolderLayout.visibility = View.GONE
    }

    fun showMultiPageUI(context: Context, pageCount: Int) {
        hideAllUI()
        mainButtonsLayout.visibility = View.GONE
        multiPageLayout.visibility = View.VISIBLE
        messageTextView.visibility = View.VISIBLE
        startCountMultiPageTextView.visibility = View.GONE
        showMessage(context.getString(R.string.msg_document_pages, pageCount))
        buttonNoteMode.visibility = View.GONE
    }

    // The counter is made visible and brought to the front so it is drawn above the PDF within
    // their shared parent.
    fun showPdfWithPlayerUI() {
        hideAllUI()
        mainButtonsLayout.visibility = View.GONE
        pdfView.visibility = View.VISIBLE
        playerButtonsLayout.visibility = View.VISIBLE
        textViewPageCounter.visibility = View.VISIBLE
        textViewPageCounter.bringToFront()
        buttonNoteMode.visibility = View.GONE
    }

    // The PDF view stays hidden here, since hideAllUI turned it off and it is not turned back on.
    fun showPdfKonzertUI(){
        hideAllUI()
        
        konzertSettingsLayout.visibility= View.VISIBLE

        countdownKonzert.visibility = View.VISIBLE
        countdownKonzert.bringToFront()
    }



    // Turns the 0-based index into a 1-based page number; for index 0 of 12 pages the format
    // string gets 1 and 12.
    fun forceShowPageCounter(context: Context, currentPageIndex: Int, totalPages: Int) {
        val pageText = context.getString(R.string.txt_page_counter, currentPageIndex + 1, totalPages)
        textViewPageCounter.text = pageText
        textViewPageCounter.visibility = View.VISIBLE
        textViewPageCounter.bringToFront()
        textViewPageCounter.invalidate() // versucht, es direkt neu zu zeichnen
    }

    fun hideCounter() {
        textViewPageCounter.visibility = View.GONE
    }

    // Toggles only the delete-note button; the other note buttons are left alone.
    fun setNoteModeActive(activate: Boolean) {
        buttonDeleteNotiz.visibility = if (activate) View.VISIBLE else View.GONE
    }

    // For index 4 of 20 the counter reads "5 / 20" and the field gets "5", which
    // getEnteredStartFileIndex reads back as index 4. The field and its label are then hidden
    // during playback.
    fun forceShowPageCounterFold(currentPageIndex: Int, totalPages: Int) {
        val text = "${currentPageIndex + 1} / $totalPages"
        textViewPageCounter.text = text
        textViewPageCounter.visibility = View.VISIBLE
        editTextPageNumberFold.setText((currentPageIndex + 1).toString())
        editTextPageNumberFold.visibility=View.GONE
        textViewGoToPageFold.visibility=View.GONE


        textViewPageCounter.bringToFront()
        textViewPageCounter.invalidate() // versucht, es direkt neu zu zeichnen
    }

    // Defaults: start delay 0, interval 1000 and file "1", which getEnteredStartFileIndex turns
    // into index 0.
    fun resetFolderInputs() {
        editTextStartDelayFolder.setText("0")
        editTextInterval.setText("1000")
        editTextPageNumberFold.setText("1")
    }

    // Same defaults for the single-page fields.
    fun resetMultiPageInputs() {
        editTextStartDelayMultiPage.setText("0")
        editTextMultiPageInterval.setText("1000")
        editTextPageNumber.setText("1")
    }


}
