package com.pelveno.musikerhelfer

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView

/**
 * Holds the screen's views and hands most actions to uiManager; only note mode is handled here,
 * with drawingView.
 */
class MainActivity : AppCompatActivity() {

    // --- UI Elemente ---
    private lateinit var pdfView: PDFView
    /**
     * Public and lateinit: reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiManager: UiManager
    lateinit var drawingView: DrawingView

    // PDF-Auswahl
    private lateinit var selectPdfButton: Button
    private lateinit var selectFolderButton: Button
    private lateinit var buttonOpenMultiPage: Button

    // Aktiv
    private lateinit var buttonAktiv: Button
    private lateinit var buttonSubmitCode: Button

    // Konzert
    private lateinit var buttonKonzert: Button
    private lateinit var buttonSaveKonzert: Button
    lateinit var buttonPlayKonzert: Button
    private lateinit var buttonDeleteKonzert: Button
    private lateinit var buttonAbbrechen: Button
    private lateinit var buttonStopKonzert: Button
    private lateinit var buttonStartKonzert: Button
    private lateinit var buttonStream: Button
    private lateinit var buttonStartRechner: Button
    private lateinit var buttonBack: Button

    // Manuell
    private lateinit var buttonManuell: Button
    private lateinit var buttonStartRechnerMan: Button
    private lateinit var buttonStopMan: Button
    private lateinit var buttonBackMan: Button
    private lateinit var buttonBackKonzert: Button
    private lateinit var countdownRechner: TextView

    // Slideshow & Noten-Player
    private lateinit var startSlideshowButton: Button
    private lateinit var startMultiPageSlideshowButton: Button
    private lateinit var buttonStopFolder: Button

    // Notizmodus
    private lateinit var buttonNoteMode: Button
    private lateinit var buttonNoteModeNF: Button
    private lateinit var buttonReadModeNF: Button
    private lateinit var buttonClearNote: Button
    private lateinit var buttonClearNoteNF: Button
    lateinit var buttonSaveNote: Button
    lateinit var buttonSaveNoteNF: Button
    lateinit var buttonDeleteNotiz: Button
    lateinit var buttonDeleteNotizNF: Button

    /**
     * Registered in a property initializer so it happens before the activity starts, which
     * AndroidX requires; cancelling the picker delivers an empty list to the handler.
     */
    private val multiPagePickerKonzertLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            uiManager.handleSelectedKonzertPdfs(uris)
        }

    // Zeigt die verbleibende Zeit des Rechners an
    private fun updateCountdown(timeStr: String) {
        countdownRechner.text = timeStr
    }

    // Start-Button sperren, solange der Rechner läuft
    private fun updateRechnerRunning(running: Boolean) {
        // The button is disabled while the calculation runs, so repeated taps cannot start it
        // again.
        buttonStartRechner.text = if (running) "L\u00e4uft..." else "Start Monitoring"
        buttonStartRechner.isEnabled = !running
    }

    private fun openKonzertPdfPicker() {
        // Only PDF files can be picked; the selected URIs go to handleSelectedKonzertPdfs.
        multiPagePickerKonzertLauncher.launch(arrayOf("application/pdf"))
    }

    private fun showTrialExpired() {
        Toast.makeText(this, "Testzeitraum abgelaufen (30 Tage). Bitte aktiviere die Vollversion.", Toast.LENGTH_LONG).show()
    }

    private fun startAudioAction() {
        Toast.makeText(this, "Mikrofon bereit!", Toast.LENGTH_SHORT).show()
    }

    /** Schaltet den Notizmodus (Zeichnen auf der Seite) an oder aus. */
    fun setNoteMode(isActive: Boolean) {
        // One value drives the drawing layer and its three buttons, so they always appear and
        // disappear together.
        val visibility = if (isActive) View.VISIBLE else View.GONE
        drawingView.visibility = visibility
        drawingView.setIsDrawingEnabled(isActive)
        buttonClearNote.visibility = visibility
        buttonSaveNote.visibility = visibility
        buttonDeleteNotiz.visibility = visibility
        // Kept visible in both modes so the user can always switch back.
        buttonNoteMode.visibility = View.VISIBLE
        if (isActive) {
            buttonNoteMode.text = "Lesemodus beenden"
            uiManager.showMessage("Notizmodus Aktiv: Zeichnen möglich.")
            // Stift mit aktueller Seite verknüpfen (Seiten sind 1-basiert)
            drawingView.setCurrentPageNumber(pdfView.currentPage + 1)
            // Gespeicherte Notizen dieser Seite wiederherstellen
            loadNoteForCurrentPage()
        } else {
            buttonNoteMode.text = "Notizmodus"
            uiManager.showMessage("Lesemodus Aktiv.")
            // Leaving note mode switches the eraser off, so the next entry starts in drawing mode.
            drawingView.setIsErasing(false)
        }
    }

    private fun setupNoteButtonListeners() {
        // buttonClearNote ist der Radiergummi-Umschalter
        buttonClearNote.setOnClickListener {
            // Read before flipping, so !erasing means erase mode is now on.
            val erasing = drawingView.isErasing()
            drawingView.setIsErasing(!erasing) // Modus umschalten
            if (!erasing) {
                buttonClearNote.setBackgroundColor(Color.RED)
                uiManager.showMessage("Radiergummi Modus Aktiv.")
            } else {
                buttonClearNote.setBackgroundColor(Color.GRAY)
                uiManager.showMessage("Zeichen Modus Aktiv (Rot).")
            }
        }
    }

    /**
     * Same as setNoteMode(false): hides the drawing layer and its buttons and turns the eraser
     * off.
     */
    private fun hideNoteElements() {
        setNoteMode(false)
    }

    /**
     * Same effect as hideNoteElements, but callable from outside the activity.
     */
    fun hideDrowButtons() {
        setNoteMode(false)
    }

    private fun setupModeSwitching() {
        buttonNoteMode.setOnClickListener {
            // GONE is read as "note mode off", so a tap turns it on; setNoteMode only ever sets
            // VISIBLE or GONE, so no other state occurs.
            val currentMode = drawingView.visibility == View.GONE
            setNoteMode(currentMode) // Invertiert den Mode
        }
    }

    private fun setupListeners() {
        selectPdfButton.setOnClickListener {
            uiManager.showNotenChoice(listOf(
                "Normale PDF" to { uiManager.openSystemPicker() },
                "Multi-Page PDF" to {
                    // The picker opens first; showMain runs right away without waiting for a
                    // result.
                    selectMultiPdfLauncher.launch(arrayOf("application/pdf","application/font"))
                    uiManager.showMain()
                },
                "Kamera (experimentell)" to {
                    val intent = Intent(this, CameraCaptureActivity::class.java)
                    startActivity(intent)
                    uiManager.showMain()
                }
            ))
        }

        selectFolderButton.setOnClickListener {
            selectFolderLauncher.launch(null)
        }

        buttonOpenMultiPage.setOnClickListener {
            selectMultiPdfLauncher.launch(arrayOf("application/pdf"))
        }

        buttonAktiv.setOnClickListener {
            uiManager.showAktivSection()
        }

        buttonSubmitCode.setOnClickListener {
            uiManager.submitCodeAndFilter()
        }

        // Konzert
        buttonKonzert.setOnClickListener {
            uiManager.showKonzertSection()
        }

        buttonSaveKonzert.setOnClickListener {
            uiManager.saveOrUpdateKonzert()
        }

        buttonPlayKonzert.setOnClickListener {
            uiManager.playSelectedKonzert()
        }

        buttonDeleteKonzert.setOnClickListener {
            uiManager.deleteSelectedKonzert()
        }

        // Hides the stop button before returning to the main screen.
        buttonAbbrechen.setOnClickListener {
            uiManager.hideStopButton()
            uiManager.showMain()
        }

        buttonStopKonzert.setOnClickListener {
            uiManager.stopKonzertSection()
        }

        buttonStartKonzert.setOnClickListener {
            uiManager.startKonzertSection()
        }

        buttonStream.setOnClickListener {
            uiManager.startStreamPlayerSection()
        }

        buttonStartRechner.setOnClickListener {
            uiManager.startRechnerSection()
        }

        buttonBack.setOnClickListener {
            uiManager.showMain()
        }

        // Manuell
        buttonManuell.setOnClickListener {
            uiManager.showManuellSection()
        }

        buttonStartRechnerMan.setOnClickListener {
            uiManager.startRechnerManuellSection()
        }

        buttonStopMan.setOnClickListener {
            uiManager.stopManuellSection()
        }

        buttonBackMan.setOnClickListener {
            uiManager.showMain()
        }

        buttonBackKonzert.setOnClickListener {
            uiManager.showMain()
        }

        // Slideshow & Noten-Player
        startSlideshowButton.setOnClickListener {
            uiManager.startSlideshowSetup()
        }

        startMultiPageSlideshowButton.setOnClickListener {
            uiManager.startMultiPageSlideshowSetup()
        }

        // Notizmodus
        buttonSaveNote.setOnClickListener {
            // saveDrawingData reports success as a Boolean, and the message follows that result.
            if (drawingView.saveDrawingData()) {
                uiManager.showMessage("Notizen erfolgreich gespeichert und angewendet.")
            } else {
                uiManager.showMessage("Fehler beim Speichern der Notizen.")
            }
        }

        buttonSaveNoteNF.setOnClickListener {
            if (drawingView.saveDrawingData()) {
                uiManager.showMessage("Notizen erfolgreich gespeichert und angewendet.")
            } else {
                uiManager.showMessage("Fehler beim Speichern der Notizen.")
            }
        }

        // setNoteMode already shows buttonNoteMode; it is set visible here again as well.
        buttonNoteModeNF.setOnClickListener {
            setNoteMode(true)
            buttonNoteMode.visibility = View.VISIBLE
        }

        buttonReadModeNF.setOnClickListener {
            setNoteMode(false)
            buttonNoteMode.visibility = View.VISIBLE
        }

        // Toggles erase mode by reading the current state first and then setting the opposite.
        buttonClearNoteNF.setOnClickListener {
            val clear = drawingView
            val clears = buttonClearNote
            if (clear.isErasing()) {
                clear.setIsErasing(false) // Modus umschalten
                clears.setBackgroundColor(Color.RED)
                uiManager.showMessage("Zeichen Modus Aktiv.")
            } else {
                clear.setIsErasing(true) // Modus umschalten
                clears.setBackgroundColor(Color.GRAY)
                uiManager.showMessage("Radiergummi Modus Aktiv.")
            }
        }

        // A view keeps only one click listener, so this replaces any handler set earlier on
        // buttonClearNote, including the one in setupNoteButtonListeners.
        buttonClearNote.setOnClickListener {
            val erasing = drawingView.isErasing()
            drawingView.setIsErasing(!erasing) // Modus umschalten
            buttonClearNote.setBackgroundColor(if (!erasing) Color.RED else Color.GRAY)
            if (!erasing) {
                uiManager.showMessage("Radiergummi Modus Aktiv.")
            } else {
                uiManager.showMessage("Zeichen Modus Aktiv (Rot).")
            }
        }

        findViewById<Button>(R.id.buttonStop).setOnClickListener {
            // The volume is set back to 100 before playback stops.
            uiManager.updateVolume(100)
            uiManager.showMessage("✅ Lautstärke auf 100% gesetzt.")
            uiManager.stopPlaying()
        }

        buttonStopFolder.setOnClickListener {
            println("Stop Folder clicked")
            uiManager.stopFolderMode()
        }

        findViewById<Button>(R.id.buttonStart).setOnClickListener {
            println("Start Single clicked")
            uiManager.prepareAndStartSingleMode()
        }

        findViewById<Button>(R.id.buttonStartFolder).setOnClickListener {
            println("Start Folder clicked")
            uiManager.startFolderMode()
        }

        // Volume steps by 1 per tap only in single mode; in folder mode this tap does nothing.
        findViewById<Button>(R.id.buttonAdd).setOnClickListener {
            // Einzelmodus
            if (!uiManager.getIsFoldermode()) {
                uiManager.updateVolume(uiManager.getVolume() + 1)
            }
        }

        // Track skipping only works in folder mode; in single mode the tap is ignored.
        findViewById<Button>(R.id.buttonAddFolder).setOnClickListener {
            // Ordnermodus
            if (uiManager.getIsFoldermode()) {
                uiManager.nextTrack()
            }
        }

        // Mirrors buttonAdd: a step of -1, ignored in folder mode.
        findViewById<Button>(R.id.buttonSubtract).setOnClickListener {
            if (!uiManager.getIsFoldermode()) {
                uiManager.updateVolume(uiManager.getVolume() - 1)
            }
        }

        findViewById<Button>(R.id.buttonSubtractFolder).setOnClickListener {
            if (uiManager.getIsFoldermode()) {
                uiManager.prevTrack()
            }
        }

        buttonDeleteNotiz.setOnClickListener {
            drawingView.clearDrawing()
        }

        buttonDeleteNotizNF.setOnClickListener {
            drawingView.clearDrawing()
        }

    }
}
