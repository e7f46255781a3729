package com.pelveno.musikerhelfer

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.barteksc.pdfviewer.PDFView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

        internal var noteRepository: NoteRepository? = null
    
        internal lateinit var pdfLoader: PdfLoader
    
        internal lateinit var uiManager: UiManager
        private var konzertGesamtJob: Job? = null

        private lateinit var pdfView: PDFView
        internal lateinit var drawingView: DrawingView
        private lateinit var buttonNoteMode: Button
        internal lateinit var buttonSaveNote: Button
        private lateinit var buttonClearNote: Button
        internal lateinit var buttonDeleteNotiz: Button
        private lateinit var folderInfoLayout: LinearLayout
        private lateinit var multiPageLayout: LinearLayout

    // Zurück-Taste: beendet zuerst den Notizmodus, dann eine laufende Slideshow,
    // danach die PDF-Ansicht und zuletzt die Activity
    private fun setupOnBackPressed() {
        onBackPressedDispatcher.addCallback(this) {
            // A visible save button means note mode is active, so Back leaves note mode first.
            if (buttonSaveNote.visibility == View.VISIBLE) {
                setNoteMode(false)
                return@addCallback
            }

            if (pdfLoader.isSlideshowRunning()) {
                buttonNoteMode.visibility = View.GONE
                buttonSaveNote.visibility = View.GONE
                buttonClearNote.visibility = View.GONE
                buttonDeleteNotiz.visibility = View.GONE
                uiManager.hideAllButtonNotizFolder()
                pdfLoader.stopSlideshow()
                // A folder slideshow returns to empty folder inputs; otherwise the multi-page
                // inputs are reset and shown again.
                if (pdfLoader.isFolderSlideshow()) {
                    pdfLoader.resetRuntimeState()
                    uiManager.resetFolderInputs()
                    uiManager.showFolderLayout()
                    uiManager.hideAllButtonNotizFolder()
                } else {
                    pdfLoader.stopMultiPageSlideshow()
                    uiManager.resetMultiPageInputs()
                    // With no pages loaded the multi-page UI still gets one page to offer.
                    val pageCount = if (pdfView.pageCount > 0) pdfView.pageCount else 1
                    uiManager.showMultiPageUI(this@MainActivity, pageCount)
                }
                return@addCallback
            }

            if (pdfView.visibility == View.VISIBLE) {
                if (pdfLoader.isFolderSlideshow()) {
                    uiManager.showFolderLayout()
                    uiManager.hideAllButtonNotizFolder()
                } else {
                    // Outside multi-page mode there is no selection screen to return to, so the
                    // PDF is released and the start screen shown.
                    if (!pdfLoader.isMultiPageModeActive()) {
                        pdfLoader.cleanup()
                        uiManager.showInitialUI()
                        return@addCallback
                    }
                    val pageCount = if (pdfView.pageCount > 0) pdfView.pageCount else 1
                    uiManager.showMultiPageUI(this@MainActivity, pageCount)
                }
                return@addCallback
            }

            // If neither input layout is visible, Back closes the activity; otherwise recreating
            // it restores the start screen.
            if (folderInfoLayout.visibility != View.VISIBLE && multiPageLayout.visibility != View.VISIBLE) {
                finish()
                return@addCallback
            }
            pdfLoader.cleanup()
            recreate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pdfLoader.cleanup()
        saveNoteForCurrentPage()
    }

    // Speichert die Zeichnung der aktuellen Seite als Notiz im Modus "M"
    internal fun saveNoteForCurrentPage() {
        val json = drawingView.drawingPathsAsJson
        val uri = pdfLoader.currentDocumentUri
        val page = pdfView.currentPage
        if (uri != null && page >= 0 && noteRepository != null) {
            val note = NoteEntity(0, uri.toString(), page, "M", json)
            lifecycleScope.launch {
                try {
                    noteRepository!!.insertOrUpdate(note)
                } catch (_: Exception) {
                }
            }
        }
    }

    // Speichert geänderte Zeichnungen für die angegebene Datei als Notiz im Modus "F"
    internal fun saveNoteForCurrentFileAndPage(currentFileUri: Uri?) {
        val json = drawingView.drawingPathsAsJson
        // F notes store the page one-based, unlike M notes; PDFView page 0 is saved as page 1.
        val page = pdfView.currentPage + 1
        // Unchanged drawings are not written again.
        if (noteRepository != null && drawingView.hasChanges() && currentFileUri != null) {
            val note = NoteEntity(0, currentFileUri.toString(), page, "F", json)
            lifecycleScope.launch {
                try {
                    noteRepository!!.insertOrUpdate(note)
                    // The unsaved flag is cleared only after a successful insert, so a failed
                    // write keeps the changes pending for a later save.
                    drawingView.clearUnsavedChanges()
                } catch (_: Exception) {
                }
            }
        }
    }

    // Bricht eine laufende Verarbeitung ab und startet die Konzertdaten neu
    private fun onStartKonzertKlick() {
        // Cancelling first keeps only one processing job running.
        konzertGesamtJob?.cancel()
        konzertGesamtJob = lifecycleScope.launch {
            verarbeiteKonzertDaten()
        }
    }
}
