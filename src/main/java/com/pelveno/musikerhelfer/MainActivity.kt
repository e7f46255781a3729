package com.pelveno.musikerhelfer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.github.barteksc.pdfviewer.PDFView
import kotlinx.coroutines.Job

class MainActivity : AppCompatActivity() {
    /**
     * This code ties the permission result back to this request. Results with other codes are
     * ignored below.
     */
    private val RECORD_AUDIO_REQUEST_CODE = 101

    private lateinit var pdfView: PDFView
    private lateinit var stream: Stream
    private lateinit var startSlideshowButton: Button

    internal lateinit var pdfLoader: PdfLoader
    internal lateinit var uiManager: UiManager
    internal lateinit var noteRepository: NoteRepository
    internal lateinit var drawingView: DrawingView
    internal lateinit var currentKonzert: KonzertEntity
    internal lateinit var buttonSaveNote: Button
    internal lateinit var buttonDeleteNotiz: Button
    internal lateinit var buttonSaveNoteNF: Button
    internal lateinit var buttonDeleteNotizNF: Button
    private lateinit var startMultiPageSlideshowButton: Button
    private lateinit var multiPageLayout: LinearLayout
    private lateinit var noteDatabase: AppDatabase
    private lateinit var konzertRepository: KonzertRepository
    private lateinit var konzert: List<KonzertEntity>
    private lateinit var konzertGesamtJob: Job
    private lateinit var playerButtonsFolderLayout: LinearLayout
    private lateinit var startControlsFolderLayout: LinearLayout
    internal lateinit var buttonPlayKonzert: Button
    private lateinit var buttonDeleteKonzert: Button
    var eintrag: Int = 0
    var teilZahl: Int = 0
    private lateinit var buttonAbbrechen: Button
    private lateinit var buttonAddFolder: Button
    private lateinit var buttonAktiv: Button
    private lateinit var buttonBack: Button
    private lateinit var buttonBackKonzert: Button
    private lateinit var buttonBackMan: Button
    private lateinit var buttonClearNote: Button
    private lateinit var buttonClearNoteNF: Button
    private lateinit var buttonKonzert: Button
    private lateinit var buttonManuell: Button
    private lateinit var buttonNoteMode: Button
    private lateinit var buttonNoteModeNF: Button
    private lateinit var buttonOpenMultiPage: Button
    private lateinit var buttonReadModeNF: Button
    private lateinit var buttonSaveKonzert: Button
    private lateinit var buttonStartFolder: Button
    private lateinit var buttonStartKonzert: Button
    private lateinit var buttonStartRechner: Button
    private lateinit var buttonStartRechnerMan: Button
    private lateinit var buttonStopFolder: Button
    private lateinit var buttonStopKonzert: Button
    private lateinit var buttonStopMan: Button
    private lateinit var buttonStream: Button
    private lateinit var buttonSubmitCode: Button
    private lateinit var buttonSubtractFolder: Button
    private lateinit var countdownErgebnis: TextView
    private lateinit var countdownErgebnisMan: TextView
    private lateinit var countdownKonzert: TextView
    private lateinit var countdownRechner: TextView
    private lateinit var countdownRechnerMan: TextView
    private lateinit var debugLayout: LinearLayout
    private lateinit var editTestFehler: EditText
    private lateinit var editTextActivationCode: EditText
    private lateinit var editTextInterval: EditText
    private lateinit var editTextMultiPageInterval: EditText
    private lateinit var editTextPageNumber: EditText
    private lateinit var editTextPageNumberFold: EditText
    private lateinit var editTextStartDelayFolder: EditText
    private lateinit var editTextStartDelayMultiPage: EditText
    private lateinit var etDelay: EditText
    private lateinit var etInterval: EditText
    private lateinit var etPageAn: EditText
    private lateinit var etPageEnd: EditText
    private lateinit var etTeil: EditText
    private lateinit var folderInfoLayout: LinearLayout
    private var isShowRunning: Boolean = false
    private lateinit var konzertControlLayout: LinearLayout
    private lateinit var konzertRechner: LinearLayout
    private lateinit var konzertRechnerMan: LinearLayout
    private lateinit var konzertSettingsLayout: LinearLayout
    private lateinit var layoutActivation: LinearLayout
    private lateinit var mainButtonsLayout: LinearLayout
    private lateinit var playerButtonsLayout: LinearLayout
    private lateinit var selectFolderButton: Button
    private lateinit var selectPdfButton: Button
    private lateinit var textViewGoToPageFold: TextView
    private lateinit var textViewPageCounter: TextView


    /**
     * Single-PDF picker; a cancel returns null and is skipped.
     */
    private val pdfFilePickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                pdfLoader.showSingleFile(it)
            }
        }

    /**
     * The launchers are created as property initializers so they are registered before the
     * activity starts, which registerForActivityResult requires. Cancelling the picker gives a
     * null uri, and then nothing happens.
     */
    private val pdfFolderPickerLauncher: ActivityResultLauncher<Uri?> =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
            uri?.let {
                // Folder access rights
                contentResolver.takePersistableUriPermission(
                    it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // The folder is loaded only after the grant is taken, so reading its files never
                // runs before access is secured.
                pdfLoader.loadFolder(it)
            }
        }

    /**
     * Multi-page picker; a cancel returns null and is skipped.
     */
    private val multiPagePickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                pdfLoader.loadMultiPageDocument(it)
            }
        }

    private val multiPagePickerKonzertLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                pdfLoader.loadMultiPageKonzDocument(it)
                // The play button is enabled only once a concert document has been chosen. A
                // cancelled picker leaves it unchanged.
                buttonPlayKonzert.isEnabled = true
            }
        }

    private fun checkPermissionAndStart() {
        // When the permission is missing, monitoring is not started here. It starts in
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                RECORD_AUDIO_REQUEST_CODE
            )
        } else {
            // stream is lateinit, so it must be assigned before this runs, or an
            // UninitializedPropertyAccessException is thrown.
            stream.startMonitoring()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The super call keeps result delivery for anything else that handles permission requests
        // through this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == RECORD_AUDIO_REQUEST_CODE) {
            // Check, if permission is granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted, start monitoring
                stream.startMonitoring()
            } else {
                // Permission is not granted, error message
                countdownErgebnis.text  = "Fehler: Mikrofon-Berechtigung verweigert."
            }
        }
    }

}
