package com.pelveno.musikerhelfer

import android.net.Uri
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.barteksc.pdfviewer.PDFView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    private lateinit var pdfView: PDFView
    private var konzertRepository: KonzertRepository? = null
    var noteRepository: NoteRepository? = null
    lateinit var pdfLoader: PdfLoader
    lateinit var uiManager: UiManager
    lateinit var drawingView: DrawingView
    lateinit var buttonPlayKonzert: Button

    suspend fun verarbeiteKonzertDaten() {
        try {
            // The database read runs on the IO dispatcher. A null repository gives null rows,
            // which is handled like an empty plan.
            val rows = withContext(Dispatchers.IO) {
                konzertRepository?.getAllteil()
            }
            val konzerte = rows?.map { row ->
                KonzertEntity(
                    id = row.id,
                    teil = row.teil,
                    delay = row.delay,
                    pageAn = row.pageAn,
                    pageEnd = row.pageEnd,
                    interval = row.interval
                )
            } ?: emptyList()
            // The loader receives the list before the empty check, so an empty plan still replaces
            // the previous one.
            pdfLoader.setKonzertShow(konzerte)
            if (rows.isNullOrEmpty()) {
                showErrorDialog("Kein Ablaufplan gefunden.")
                // Re-enabled only on this path, so the user can start again after an empty plan.
                buttonPlayKonzert.isEnabled = true
                return
            }
            uiManager.showMessage("Starte Ablaufplan: ${rows.size} Teile werden geladen.")
            pdfLoader.playKonzert(rows, rows.size)
        } catch (e: Exception) {
            uiManager.showMessage("Fehler bei der Planzeige: ${e.localizedMessage}")
        }
        // Runs after a caught error as well, but not after the early return for an empty plan.
        if (pdfLoader.flag1 == 0) showDialogBack("FINE")
    }

    private fun loadNoteForCurrentPage() {
        val currentUri = pdfLoader.currentDocumentUri
        val currentPage = pdfView.currentPage
        if (currentUri != null && currentPage >= 0) {
            if (noteRepository == null) {
                drawingView.setDrawingPathsFromJson("")
                return
            }
            // The lookup runs asynchronously; every outcome, including a thrown error, ends with a
            // call to the drawing view.
            lifecycleScope.launch {
                try {
                    val note = noteRepository!!.getNote(
                        currentUri.toString(),
                        currentPage,
                        "M"
                    )
                    if (note != null) {
                        drawingView.setDrawingPathsFromJson(note.drawingJson)
                    } else {
                        drawingView.setDrawingPathsFromJson("")
                    }
                } catch (_: Exception) {
                    drawingView.setDrawingPathsFromJson("")
                }
            }
        } else {
            drawingView.setDrawingPathsFromJson("")
        }
    }

    private fun loadNoteForCurrentFileAndPage(
        currentFileUri: Uri?
    ) {
        // One-based page here, while the "M" lookup uses the zero-based page directly.
        val currentPage = pdfView.currentPage + 1
        if (noteRepository == null || currentFileUri == null) {
            drawingView.setDrawingPathsFromJson("")
            return
        }
        lifecycleScope.launch {
            try {
                val note = noteRepository!!.getNote(
                    currentFileUri.toString(),
                    currentPage,
                    "F"
                )
                if (note != null) {
                    drawingView.setDrawingPathsFromJson(note.drawingJson)
                } else {
                    drawingView.setDrawingPathsFromJson("")
                }
            } catch (_: Exception) {
                drawingView.setDrawingPathsFromJson("")
            }
        }
    }

    /**
     * Only writes each part's fields to the debug log under the tag "KonzertApp"; nothing is shown
     * on screen.
     */
    fun displayData(konzerte: List<KonzertEntity>) {
        val sb = StringBuilder()
        konzerte.forEach {
            sb.append("Teil: ${it.teil}\n")
            sb.append("📅 Delay: ${it.delay}\n")
            sb.append("📍 PageAn: ${it.pageAn}\n")
            sb.append("📍 PageEnd: ${it.pageEnd}\n")
            sb.append("📍 Interval: ${it.interval}\n")
        }
        Log.d("KonzertApp", "Anzeige-Inhalt:\n$sb")
    }
}
