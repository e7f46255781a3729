package com.pelveno.musikerhelfer

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.barteksc.pdfviewer.PDFView
import kotlinx.coroutines.launch

// Part 5 of 8 of the MainActivity class: the click handlers for the drawing, slideshow,
// page and file controls, and the back-press setup.
// Members used here but declared in other parts:
//   fun hideDrowButtons()
//   fun setupOnBackPressedLambda0(activity: MainActivity, addCallback: OnBackPressedCallback): Unit
//   private fun loadNoteForCurrentPage()
//   private fun loadNoteForCurrentFileAndPage(currentFileUri: Uri)
class MainActivity : AppCompatActivity() {

    private lateinit var buttonClearNote: Button
    private lateinit var buttonClearNoteNF: Button
    lateinit var buttonDeleteNotiz: Button
    private lateinit var buttonNoteMode: Button
    private lateinit var buttonNoteModeNF: Button
    lateinit var buttonSaveNote: Button
    lateinit var drawingView: DrawingView
    private lateinit var editTextInterval: EditText
    private lateinit var editTextMultiPageInterval: EditText
    private lateinit var editTextPageNumberFold: EditText
    private lateinit var pdfView: PDFView

    // UI Manager Instanz
    lateinit var uiManager: UiManager
    private var noteRepository: NoteRepository? = null

    // PDF Loader Instanz
    lateinit var pdfLoader: PdfLoader

    private fun hideDrawingOnClick(activity: MainActivity, view: View) {
                        // 1. Zeichnen AUS
                        activity.drawingView.visibility = View.GONE
                        activity.drawingView.setIsDrawingEnabled(false)
                        activity.uiManager.hideNotizButtonFolder()
    }

    private fun toggleEraserNoteFolder(activity: MainActivity, view: View) {
                        // The new eraser state sets both the button colour and the message: red
                        // while erasing, gray while drawing.
                        val erasing = !activity.drawingView.isErasing()
                        activity.drawingView.setIsErasing(erasing)
                        activity.buttonClearNoteNF.setBackgroundColor(if (erasing) Color.RED else Color.GRAY)
                        if (erasing) {
                            activity.uiManager.showMessage("Radiergummi Modus Aktiv.")
                        } else {
                            activity.uiManager.showMessage("Zeichen Modus Aktiv (Rot).")
                        }
    }

    private fun toggleEraserNote(activity: MainActivity, view: View) {
                        // Same toggle as the folder variant, but it colours buttonClearNote
                        // instead of buttonClearNoteNF.
                        val erasing = !activity.drawingView.isErasing()
                        activity.drawingView.setIsErasing(erasing)
                        activity.buttonClearNote.setBackgroundColor(if (erasing) Color.RED else Color.GRAY)
                        if (erasing) {
                            activity.uiManager.showMessage("Radiergummi Modus Aktiv.")
                        } else {
                            activity.uiManager.showMessage("Zeichen Modus Aktiv (Rot).")
                        }
    }

    private fun stopMultiPageSlideshowClick(activity: MainActivity, view: View) {
                        activity.pdfLoader.stopMultiPageSlideshow()
                        // The page is read after the slideshow stops, so the counter shows the
                        // page where it stopped.
                        val currentPage = activity.pdfView.currentPage
                        activity.uiManager.forceShowPageCounter(activity, currentPage, activity.pdfView.pageCount)
                        // Zeichenmodus ist NICHT aktiv, somit ausgeschaltet
                        activity.drawingView.visibility = View.GONE
                        activity.drawingView.setIsDrawingEnabled(false)
                        activity.buttonClearNote.visibility = View.GONE
                        activity.buttonSaveNote.visibility = View.GONE
                        activity.buttonDeleteNotiz.visibility = View.GONE
                        // After stopping, only the note-mode button stays visible. The clear, save
                        // and delete buttons wait until note mode is entered again.
                        activity.buttonNoteMode.visibility = View.VISIBLE
                        activity.buttonNoteMode.text = "Notizmodus"
                        activity.uiManager.showMessage("Slideshow gestoppt. Notizmodus verfügbar.")
    }

    private fun stopSlideshowClick(activity: MainActivity, view: View) {
                        activity.pdfLoader.stopSlideshow()
                        // 0-basierten Index als 1-basierte Nummer anzeigen
                        val lastDisplayedFileIndex = activity.pdfLoader.lastDisplayedFileIndex
                        val correctedFileIndex = lastDisplayedFileIndex + 1
                        activity.editTextPageNumberFold.setText(correctedFileIndex.toString())
                        activity.buttonNoteMode.visibility = View.GONE
                        activity.drawingView.visibility = View.GONE
                        activity.uiManager.hideNotizButtonFolder()
    }
    private fun resumeMultiPageSlideshowClick(activity: MainActivity, view: View) {
                    // Empty or non-numeric input falls back to 1000 ms. The slideshow resumes from
                    // the page now on screen, not from the start.
                    val interval = activity.editTextMultiPageInterval.text.toString().toLongOrNull() ?: 1000L; val currentPage = activity.pdfView.currentPage
                    activity.pdfLoader.resumeMultiPageSlideshow(interval, currentPage)
                    activity.hideDrowButtons()
                    activity.drawingView.visibility = View.GONE
                    activity.buttonNoteMode.visibility = View.GONE
    }
    private fun startButtonFolderShowClick(activity: MainActivity, view: View) {
                    // Same 1000 ms fallback for the interval. The delay between documents is fixed
                    // at 1000 ms.
                    val interval = activity.editTextInterval.text.toString().toLongOrNull() ?: 1000L; val docDelay = 1000L
                    val startFileIndex = activity.uiManager.getEnteredStartFileIndex()
                    activity.pdfLoader.startButtonFolderShow(interval, docDelay, startFileIndex)
                    activity.uiManager.hideAllButtonNotizFolder()
                    activity.buttonNoteModeNF.visibility = View.GONE
                    // Zeichenmodus ist NICHT aktiv
                    activity.drawingView.visibility = View.GONE
                    activity.drawingView.setIsDrawingEnabled(false)
    }

    private fun nextPageClick(activity: MainActivity, view: View) {
                    val cur = activity.pdfView.currentPage; val total = activity.pdfView.pageCount
                    // The last index is total - 1. On the last page, or when pageCount is 0,
                    // nothing moves and no note is reloaded.
                    if (cur < total - 1) {
                        val next = cur + 1
                        // jumpTo and the page counter use 0-based indexes, but the drawing view
                        // gets the 1-based number. From index 4, next is 5 and page 6 is shown.
                        val pageNumberDislplay = next+1
                        activity.pdfView.jumpTo(next, true)
                        activity.drawingView.setCurrentPageNumber(pageNumberDislplay)
                        activity.uiManager.forceShowPageCounter(activity,next, total)
                        activity.loadNoteForCurrentPage()
                    }
    }
    private fun nextFileClick(activity: MainActivity, view: View) {
        activity.pdfLoader.nextFileInFolder()
        activity.buttonNoteMode.visibility = View.GONE
        // currentDocumentUri is read after nextFileInFolder, so the note that loads belongs to the
        // file just opened.
        activity.loadNoteForCurrentFileAndPage(activity.pdfLoader.currentDocumentUri)
    }
    private fun previousPageClick(activity: MainActivity, view: View) {
                    val cur = activity.pdfView.currentPage; val total = activity.pdfView.pageCount
                    // On the first page the click does nothing.
                    if (cur > 0) {
                        activity.pdfView.jumpTo(cur - 1, true)
                        // cur is already the 1-based number of the target page cur - 1. Going back
                        // from index 3 to index 2 shows page 3.
                        activity.drawingView.setCurrentPageNumber(cur)
                        activity.uiManager.forceShowPageCounter(activity,cur - 1, total)
                        activity.loadNoteForCurrentPage()
                    }
    }
    private fun previousFileClick(activity: MainActivity, view: View) {
        activity.pdfLoader.prevFileInFolder()
        activity.buttonNoteMode.visibility = View.GONE
        // Notiz laden
        activity.loadNoteForCurrentFileAndPage(activity.pdfLoader.currentDocumentUri)
    }

    private fun noteFolderFirstClick(activity: MainActivity, view: View) {

        // Without a repository the click is ignored and no coroutine starts.
        if (activity.noteRepository == null) return

        // Running in lifecycleScope cancels the action when the activity is destroyed.
        activity.lifecycleScope.launch {
            noteFolderFirstAction(activity)
        }
    }

    private fun noteFolderSecondClick(activity: MainActivity, view: View) {

        if (activity.noteRepository == null) return

        activity.lifecycleScope.launch {
            noteFolderSecondAction(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupOnBackPressed() {
        // With this activity as lifecycle owner, the callback is active only while the activity is
        // at least started.
        onBackPressedDispatcher.addCallback(this) {
            setupOnBackPressedLambda0(this@MainActivity, this)
        }
    }

}
