/*
 * Runs the app's one screen: it shows PDFs as a single file, as a folder slideshow or as a timed
 * multi-page slideshow, lets the user draw notes on pages, stores and plays back a Konzert plan,
 * and drives a microphone-based timer through Stream. Document pickers hand their URIs to
 * pdfLoader, and uiManager switches which layouts are visible, while most click handlers live in
 * the companion object and reach the activity's private state through an explicit activity
 * parameter. Notes go to a Room repository keyed by document URI, page and a mode letter: "M" uses
 * the 0-based PDFView page and "F" the 1-based page. Konzert rows are written on Dispatchers.IO
 * and read back by verarbeiteKonzertDaten, which hands them to pdfLoader and checks the
 * konzertStopFlag that the stop handlers set. onCreate must find every view and build uiManager
 * and pdfLoader before any listener is attached.
 */
package com.pelveno.musikerhelfer

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.room.Room
import com.github.barteksc.pdfviewer.PDFView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns every view reference, the database and its repositories, the Stream monitor and the Konzert
 * job. The pdfLoader and uiManager helpers built in onCreate share these views and act on them
 * when the click handlers call.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Request code that ties the RECORD_AUDIO request in checkPermissionAndStart to its answer in
     * onRequestPermissionsResult; both sides must use the same value.
     */
    private val RECORD_AUDIO_REQUEST_CODE = 101

    private lateinit var pdfView: PDFView
    /**
     * Microphone monitor, assigned near the end of onCreate. Its time and state callbacks write
     * into countdownRechner and buttonStartRechner.
     */
    private lateinit var stream: Stream
    private lateinit var startSlideshowButton: Button

    /**
     * Public lateinit so that code outside this class can reach the loader; it must not be read
     * before onCreate has built it.
     */
    lateinit var pdfLoader: PdfLoader
    lateinit var uiManager: UiManager
    /**
     * Nullable so that every note action can check for it and fall back (clear the canvas or
     * return) when it is null; onCreate assigns it before any listener exists.
     */
    var noteRepository: NoteRepository? = null
    lateinit var drawingView: DrawingView
    /**
     * Internal so that the Konzert helpers can read and write the current plan row; this class
     * itself never assigns it.
     */
    internal var currentKonzert: KonzertEntity? = null
    lateinit var buttonSaveNote: Button
    lateinit var buttonDeleteNotiz: Button
    lateinit var buttonSaveNoteNF: Button
    lateinit var buttonDeleteNotizNF: Button
    private lateinit var startMultiPageSlideshowButton: Button
    private lateinit var multiPageLayout: LinearLayout
    private lateinit var noteDatabase: AppDatabase
    private var konzertRepository: KonzertRepository? = null
    private lateinit var konzert: List<KonzertEntity>
    /**
     * Handle to the coroutine started by onStartKonzertKlick, kept so that the next start can
     * cancel a plan that is still running before launching a new one.
     */
    private var konzertGesamtJob: Job? = null
    private lateinit var playerButtonsFolderLayout: LinearLayout
    private lateinit var startControlsFolderLayout: LinearLayout
    lateinit var buttonPlayKonzert: Button
    private lateinit var buttonDeleteKonzert: Button
    /**
     * Public counters with no reader in this class, left available to other code that holds the
     * activity.
     */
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
     * Launchers must be registered as fields, before the activity reaches STARTED. That is why all
     * four are created at construction time rather than in onCreate. A cancelled picker returns
     * null and is ignored.
     */
    private val pdfFilePickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                pdfLoader.showSingleFile(it)
            }
        }

    /**
     * For a picked folder tree, the read grant is made persistable so that the URI stays readable
     * after the app restarts. The folder is then handed to pdfLoader.loadFolder.
     */
    private val pdfFolderPickerLauncher: ActivityResultLauncher<Uri?> =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
            uri?.let {
                // Folder access rights
                contentResolver.takePersistableUriPermission(
                    it,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                pdfLoader.loadFolder(it)
            }
        }

    /**
     * Opens one PDF for the multi-page slideshow mode; the same MIME filter as the single-file
     * picker is passed by onPickMultiPageClick.
     */
    private val multiPagePickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                pdfLoader.loadMultiPageDocument(it)
            }
        }

    /**
     * Konzert variant of the multi-page picker. Once a document is loaded, the play button is
     * enabled, because onStartKonzertClick disables it while a plan runs.
     */
    private val multiPagePickerKonzertLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                pdfLoader.loadMultiPageKonzDocument(it)
                // Enabled only after a document was picked, so that a plan cannot be started with
                // no PDF loaded.
                buttonPlayKonzert.isEnabled = true
            }
        }

    /**
     * Setup order matters here: views first, then the database, then uiManager, which needs almost
     * every view, then pdfLoader, which needs uiManager and the Konzert DAO, then listeners, the
     * initial UI, Stream, and finally the trial or activation state of the Konzert button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val messageTextView: TextView = findViewById(R.id.messageTextView)
        pdfView = findViewById(R.id.pdfView)
        val mainButtonsLayout: LinearLayout = findViewById(R.id.mainButtonsLayout)
        folderInfoLayout = findViewById<LinearLayout>(R.id.folderInfoLayout)
        multiPageLayout = findViewById<LinearLayout>(R.id.multiPageLayout)
        playerButtonsLayout = findViewById<LinearLayout>(R.id.playerButtonsLayout)
        val textViewFileCount: TextView = findViewById(R.id.textViewFileCount)
        val startCountMultiPage: TextView = findViewById(R.id.startCountMultiPage)
        val textViewPageCounter = findViewById<TextView>(R.id.textViewPageCounter) // TextView

        // Initialize repositories
        noteDatabase = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java,
            "notes_database"
        ).build()
        // A single Room database named notes_database serves both DAOs, so notes and Konzert rows
        // live in the same file. Room throws if its DAOs are queried on the main thread, which is
        // why the Konzert calls below switch to Dispatchers.IO.
        noteRepository = NoteRepository(noteDatabase.noteDao())
        val konzertDao = noteDatabase.konzertDao()
        konzertRepository = KonzertRepository(konzertDao)

        // Initialize buttons for note mode
        buttonNoteMode = findViewById(R.id.buttonNoteMode)
        drawingView = findViewById(R.id.drawingView) // Drawing view
        buttonClearNote = findViewById(R.id.buttonClearNote)
        buttonSaveNote = findViewById(R.id.buttonSaveNote)
        buttonDeleteNotiz = findViewById(R.id.buttonDeleteNotiz)
        buttonSubtractFolder = findViewById(R.id.buttonSubtractFolder)

        buttonStopFolder = findViewById(R.id.buttonStopFolder)
        buttonStartFolder = findViewById(R.id.buttonStartFolder)
        buttonAddFolder = findViewById(R.id.buttonAddFolder)

        // Initialize NF variants of the note buttons
        buttonDeleteNotizNF = findViewById(R.id.buttonDeleteNotizNF)
        buttonClearNoteNF = findViewById(R.id.buttonClearNoteNF)
        buttonSaveNoteNF = findViewById(R.id.buttonSaveNoteNF)
        buttonNoteModeNF = findViewById(R.id.buttonNoteModeNF)
        buttonReadModeNF = findViewById(R.id.buttonReadModeNF)

        // Initialize buttons for file/folder selection
        selectPdfButton = findViewById(R.id.selectPdfButton)
        selectFolderButton = findViewById(R.id.selectFolderButton)
        buttonOpenMultiPage = findViewById(R.id.buttonOpenMultiPage)
        startSlideshowButton = findViewById(R.id.startSlideshowButton)
        editTextInterval = findViewById(R.id.editTextInterval)
        editTextStartDelayFolder = findViewById(R.id.editTextStartDelayFolder)
        startMultiPageSlideshowButton = findViewById(R.id.startMultiPageSlideshowButton)
        editTextMultiPageInterval = findViewById(R.id.editTextMultiPageInterval)
        editTextStartDelayMultiPage = findViewById(R.id.editTextStartDelayMultiPage)
        editTextPageNumber = findViewById(R.id.editTextPageNumber)
        editTextPageNumberFold = findViewById(R.id.editTextPageNumberFold)
        textViewGoToPageFold = findViewById(R.id.textViewGoToPageFold)
        playerButtonsFolderLayout = findViewById(R.id.playerButtonsFolderLayout)
        startControlsFolderLayout = findViewById(R.id.startControlsFolderLayout)
        debugLayout = findViewById(R.id.debugLayout)
        konzertSettingsLayout = findViewById(R.id.konzertSettingsLayout)


        buttonKonzert = findViewById(R.id.buttonKonzert)
        etTeil = findViewById(R.id.etTeil)
        etDelay = findViewById(R.id.etDelay)
        etPageAn = findViewById(R.id.etPageAn)
        etPageEnd = findViewById(R.id.etPageEnd)
        etInterval = findViewById(R.id.etInterval)
        buttonSaveKonzert = findViewById(R.id.buttonSaveKonzert)
        buttonPlayKonzert = findViewById(R.id.buttonPlayKonzert)
        buttonDeleteKonzert = findViewById(R.id.buttonDeleteKonzert)
        countdownKonzert = findViewById(R.id.countdownKonzert)
        konzertControlLayout = findViewById(R.id.konzertControlLayout)
        buttonStartKonzert = findViewById(R.id.buttonStartKonzert)
        buttonStopKonzert = findViewById(R.id.buttonStopKonzert)
        editTestFehler = findViewById(R.id.editTestFehler)
        buttonStream = findViewById(R.id.buttonStream)
        konzertRechner = findViewById(R.id.konzertRechner)
        buttonStartRechner = findViewById(R.id.buttonStartRechner)
        countdownRechner = findViewById(R.id.countdownRechner)
        countdownErgebnis = findViewById(R.id.countdownErgebnis)
        buttonBack = findViewById(R.id.buttonBack)
        buttonBackKonzert = findViewById(R.id.buttonBackKonzert)

        konzertRechnerMan = findViewById(R.id.konzertRechnerMan)
        buttonManuell = findViewById(R.id.buttonManuell)
        buttonStartRechnerMan = findViewById(R.id.buttonStartRechnerMan)
        countdownRechnerMan = findViewById(R.id.countdownRechnerMan)
        countdownErgebnisMan = findViewById(R.id.countdownErgebnisMan)
        buttonStopMan = findViewById(R.id.buttonStopMan)
        buttonBackMan = findViewById(R.id.buttonBackMan)

        buttonAbbrechen = findViewById(R.id.buttonAbbrechen)
        buttonAktiv = findViewById(R.id.buttonAktiv)
        layoutActivation = findViewById(R.id.layoutActivation)
        editTextActivationCode = findViewById(R.id.editTextActivationCode)
        buttonSubmitCode = findViewById(R.id.buttonSubmitCode)

        // Initialize UiManager after all views are found
        uiManager = UiManager(
            messageTextView = messageTextView,
            pdfView = pdfView,
            mainButtonsLayout = mainButtonsLayout,
            folderInfoLayout = folderInfoLayout,
            multiPageLayout = multiPageLayout,
            playerButtonsLayout = playerButtonsLayout,
            startCountTextView = findViewById(R.id.startCount),
            startCountMultiPageTextView = startCountMultiPage,
            textViewPageCounter = textViewPageCounter!!,
            buttonNoteMode = buttonNoteMode,
            buttonDeleteNotiz = buttonDeleteNotiz,
            editTextPageNumberFold = editTextPageNumberFold,
            textViewGoToPageFold = textViewGoToPageFold,
            buttonSubtractFolder = buttonSubtractFolder,
            buttonStopFolder = buttonStopFolder,
            buttonStartFolder = buttonStartFolder,
            buttonAddFolder = buttonAddFolder,
            playerButtonsFolderLayout = playerButtonsFolderLayout,
            startControlsFolderLayout = startControlsFolderLayout,
            editTextStartDelayFolder = editTextStartDelayFolder,
            editTextInterval = editTextInterval,
            editTextStartDelayMultiPage = editTextStartDelayMultiPage,
            editTextMultiPageInterval = editTextMultiPageInterval,
            editTextPageNumber = editTextPageNumber,
            debugLayout = debugLayout,
            editTestFehler = editTestFehler,
            buttonDeleteNotizNF = buttonDeleteNotizNF,
            buttonClearNoteNF = buttonClearNoteNF,
            buttonSaveNoteNF = buttonSaveNoteNF,
            buttonNoteModeNF = buttonNoteModeNF,
            buttonReadModeNF = buttonReadModeNF,
            buttonKonzert = buttonKonzert,
            konzertSettingsLayout = konzertSettingsLayout,
            etTeil = etTeil,
            etDelay = etDelay,
            etPageAn = etPageAn,
            etPageEnd = etPageEnd,
            etInterval = etInterval,
            buttonSaveKonzert = buttonSaveKonzert,
            buttonPlayKonzert = buttonPlayKonzert,
            buttonDeleteKonzert = buttonDeleteKonzert,
            countdownKonzert = countdownKonzert,
            konzertControlLayout = konzertControlLayout,
            buttonStartKonzert = buttonStartKonzert,
            buttonStopKonzert = buttonStopKonzert,
            buttonStream = buttonStream,
            konzertRechner = konzertRechner,
            buttonStartRechner = buttonStartRechner,
            countdownRechner = countdownRechner,
            countdownErgebnis = countdownErgebnis,
            buttonBack = buttonBack,
            buttonBackKonzert = buttonBackKonzert,
            konzertRechnerMan = konzertRechnerMan,
            buttonManuell = buttonManuell,
            buttonStartRechnerMan = buttonStartRechnerMan,
            countdownRechnerMan = countdownRechnerMan,
            countdownErgebnisMan = countdownErgebnisMan,
            buttonStopMan = buttonStopMan,
            buttonBackMan = buttonBackMan,
            buttonAbbrechen = buttonAbbrechen,
            buttonAktiv = buttonAktiv,
            layoutActivation = layoutActivation,
            editTextActivationCode = editTextActivationCode,
            buttonSubmitCode = buttonSubmitCode,
        )

        // Initialize PdfLoader
        pdfLoader = PdfLoader(
            context = this,
            pdfView = pdfView,
            uiManager = uiManager, // Pass UiManager
            scope = lifecycleScope,
            textViewPageCounter = textViewPageCounter,
            konzertDao = konzertDao
        )

        // Setup button listeners
        setupNoteButtonListeners()
        // Listeners are wired only after uiManager and pdfLoader exist, because the handlers call
        // into both. setupListeners runs after setupNoteButtonListeners and replaces its
        // buttonClearNote listener, since a View keeps only the last OnClickListener. Handlers may
        // also read stream, which is assigned further down; this works because they run only on
        // clicks, after onCreate returns.
        setupModeSwitching()
        setupListeners()
        setupOnBackPressed()


        // Initial UI state
        uiManager.showInitialUI() // Delegate to UiManager
        // The drawing view starts on page 1, the 1-based number matching the first PDF page that
        // showInitialUI leaves in place.
        drawingView.currentPageNumber = 1

        // Initialize Stream
        stream = Stream(
            onTimeUpdate = { timeStr -> updateCountdown(timeStr) },
            onStateChanged = { isActive -> updateRechnerRunning(isActive) },
            uiManager = uiManager
        )
        // The activation flag lives in AppConfig and is written only by onActivateClick. It is
        // read only here, so activating takes effect on the Konzert button at the next onCreate,
        // for example after recreate().
        val sharedPreferences = getSharedPreferences("AppConfig", MODE_PRIVATE)
        val isActivated = sharedPreferences.getBoolean("is_activated", false)

        // This block runs after setupListeners, so the buttonKonzert listener it sets replaces the
        // onPickKonzertMultiPageClick listener attached there.
        if (isActivated) {
            // Vollzugriff
            buttonKonzert.isEnabled = true
            buttonKonzert.alpha = 1.0f
            buttonKonzert.setOnClickListener { openKonzertPdfPicker() }
        } else {
            // The trial start time is kept in a separate preferences file. A stored 0 means no
            // start time has been written yet.
            val prefs = getSharedPreferences("FlipFlowPrefs", MODE_PRIVATE)
            var installDate = prefs.getLong("install_date", 0)

            // On the first launch without activation, the current time is stored as the trial
            // start; later launches reuse it. If the app data is cleared, the value goes back to 0
            // and a new start is written.
            if (installDate == 0L) {
                installDate = System.currentTimeMillis()
                prefs.edit().putLong("install_date", installDate).apply()
            }

            val daysLimit = 30 // Hier deine Anzahl Testtage einstellen
            val diff = System.currentTimeMillis() - installDate
            // The Int product 30*24*60*60 = 2,592,000 is multiplied by 1000L, which makes the
            // result a Long: 2,592,000,000 ms. The Int range would overflow if the factor 1000
            // were also an Int.
            val limitMillis = daysLimit * 24 * 60 * 60 * 1000L

            // Strictly greater, so at exactly 2,592,000,000 ms after the start the trial still
            // counts as running. For example, a diff of 31 days is above the limit, so the button
            // is disabled.
            if (diff > limitMillis) {
                // ABGELAUFEN: Deaktivieren
                buttonKonzert.isEnabled = false
                buttonKonzert.alpha = 0.5f
                // The button is disabled and drawn at half alpha. The listener still points at the
                // expiry toast, not at the picker.
                buttonKonzert.setOnClickListener { showTrialExpired() }
            } else {
                // AKTIV (Trial)
                buttonKonzert.isEnabled = true
                buttonKonzert.alpha = 1.0f
                buttonKonzert.setOnClickListener { openKonzertPdfPicker() }
            }
        }
    }

    // Zeigt die verbleibende Zeit des Rechners an
    private fun updateCountdown(timeStr: String) {
        // Callback target for Stream.onTimeUpdate; it only writes the formatted string that Stream
        // supplies.
        countdownRechner.text = timeStr
    }

    // Start-Button sperren, solange der Rechner läuft
    private fun updateRechnerRunning(running: Boolean) {
        // Callback target for Stream.onStateChanged. Disabling the start button while monitoring
        // prevents a second start. The label returns when Stream reports inactive.
        buttonStartRechner.text = if (running) "L\u00e4uft..." else "Start Monitoring"
        buttonStartRechner.isEnabled = !running
    }

    /**
     * Used by buttonKonzert when the app is activated or the trial is still running.
     */
    private fun openKonzertPdfPicker() {
        // Only PDF files can be picked; the selected URI goes to multiPagePickerKonzertLauncher.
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
        // The same visibility value drives the drawing view and its three note buttons, so they
        // appear and disappear together, while the mode button itself stays visible in both
        // states.
        val visibility = if (isActive) View.VISIBLE else View.GONE
        drawingView.visibility = visibility
        drawingView.setIsDrawingEnabled(isActive)
        buttonClearNote.visibility = visibility
        buttonSaveNote.visibility = visibility
        buttonDeleteNotiz.visibility = visibility
        buttonNoteMode.visibility = View.VISIBLE
        // On activation, the PDFView index is 0-based and the drawing view is 1-based. For
        // example, currentPage 4 makes the pen page 5. After that, the "M" note for that page is
        // loaded.
        if (isActive) {
            buttonNoteMode.text = "Lesemodus beenden"
            uiManager.showMessage("Notizmodus Aktiv: Zeichnen möglich.")
            // Stift mit aktueller Seite verknüpfen (Seiten sind 1-basiert)
            drawingView.currentPageNumber = pdfView.currentPage + 1
            // Gespeicherte Notizen dieser Seite wiederherstellen
            loadNoteForCurrentPage()
        } else {
            buttonNoteMode.text = "Notizmodus"
            uiManager.showMessage("Lesemodus Aktiv.")
            // Leaving note mode always switches the eraser off, so the next session starts in
            // drawing mode.
            drawingView.isErasing = false
        }
    }

    /**
     * Eraser toggle for the single-document mode. setupListeners later replaces this listener with
     * toggleEraserNote, which does the same switch and colours.
     */
    private fun setupNoteButtonListeners() {
        // buttonClearNote ist der Radiergummi-Umschalter
        buttonClearNote.setOnClickListener {
            val erasing = drawingView.isErasing
            drawingView.isErasing = !erasing // Modus umschalten
            if (!erasing) {
                buttonClearNote.setBackgroundColor(Color.RED)
                uiManager.showMessage("Radiergummi Modus Aktiv.")
            } else {
                buttonClearNote.setBackgroundColor(Color.GRAY)
                uiManager.showMessage("Zeichen Modus Aktiv (Rot).")
            }
        }
    }

    private fun hideNoteElements() {
        setNoteMode(false)
    }

    /**
     * Public alias of setNoteMode(false), called from resumeMultiPageSlideshowClick.
     */
    fun hideDrawButtons() {
        setNoteMode(false)
    }

    private fun setupModeSwitching() {
        buttonNoteMode.setOnClickListener {
            // A hidden drawing view means note mode is off, so passing true turns it on. A visible
            // one passes false.
            val currentMode = drawingView.visibility == View.GONE
            setNoteMode(currentMode) // Invertiert den Mode
        }
    }

    /**
     * Most handlers here are companion or private functions that get the activity passed in
     * explicitly. Some buttons are looked up again by id: buttonStop, buttonStart, buttonAdd and
     * buttonSubtract have no field.
     */
    private fun setupListeners() {
        selectPdfButton.setOnClickListener { onPickPdfFileClick(this, it) }

        selectFolderButton.setOnClickListener { onPickFolderClick(this, it) }

        buttonOpenMultiPage.setOnClickListener { onPickMultiPageClick(this, it) }

        buttonAktiv.setOnClickListener { onShowActivationClick(this, it) }

        buttonSubmitCode.setOnClickListener { onActivateClick(this, it) }

        // Konzert
        buttonKonzert.setOnClickListener { onPickKonzertMultiPageClick(this, it) }

        // Saving reads the current document URI from pdfLoader at click time. saveKonzert rejects
        // a null URI with a message.
        buttonSaveKonzert.setOnClickListener { onSaveKonzertClick(this, it) }

        buttonPlayKonzert.setOnClickListener { onStartKonzertClick(this, it) }

        buttonDeleteKonzert.setOnClickListener { onClearKonzertClick(this, it) }

        buttonAbbrechen.setOnClickListener { onStopAndShowInitialClick(this, it) }

        buttonStopKonzert.setOnClickListener { onStopKonzertClick(this, it) }

        buttonStartKonzert.setOnClickListener { onRestartKonzertClick(this, it) }

        buttonStream.setOnClickListener { onShowKonzertRechnerClick(this, it) }

        buttonStartRechner.setOnClickListener { onToggleRechnerClick(this, it) }

        buttonBack.setOnClickListener { onResetRechnerClick(this, it) }

        // Manuell
        buttonManuell.setOnClickListener { onShowKonzertRechnerManClick(this, it) }

        buttonStartRechnerMan.setOnClickListener { onStartRechnerManClick(this, it) }

        buttonStopMan.setOnClickListener { onStopRechnerManClick(this, it) }

        buttonBackMan.setOnClickListener { onResetRechnerManClick(this, it) }

        buttonBackKonzert.setOnClickListener { onResetClick(this, it) }

        // Slideshow & Noten-Player
        startSlideshowButton.setOnClickListener { onStartFolderSlideshowClick(this, it) }

        startMultiPageSlideshowButton.setOnClickListener { onStartMultiPageSlideshowClick(this, it) }

        // Notizmodus
        buttonSaveNote.setOnClickListener { onSaveNoteClick(this, it) }

        buttonSaveNoteNF.setOnClickListener { onSaveNoteFolderClick(this, it) }

        buttonNoteModeNF.setOnClickListener { onShowNotesEnabledClick(this, it) }

        buttonReadModeNF.setOnClickListener { hideDrawingOnClick(this, it) }

        buttonClearNoteNF.setOnClickListener { toggleEraserNoteFolder(this, it) }

        // Replaces the listener from setupNoteButtonListeners; only this one stays active.
        buttonClearNote.setOnClickListener { toggleEraserNote(this, it) }

        // Multi-page player controls: stop, resume, and step forward or back by one page.
        findViewById<Button>(R.id.buttonStop).setOnClickListener { stopMultiPageSlideshowClick(this, it) }

        buttonStopFolder.setOnClickListener { stopSlideshowClick(this, it) }

        findViewById<Button>(R.id.buttonStart).setOnClickListener { resumeMultiPageSlideshowClick(this, it) }

        // Looks up the same view that the buttonStartFolder field holds. Its listener resumes the
        // folder show from the entered file index.
        findViewById<Button>(R.id.buttonStartFolder).setOnClickListener { startButtonFolderShowClick(this, it) }

        findViewById<Button>(R.id.buttonAdd).setOnClickListener { nextPageClick(this, it) }

        findViewById<Button>(R.id.buttonAddFolder).setOnClickListener { nextFileClick(this, it) }

        findViewById<Button>(R.id.buttonSubtract).setOnClickListener { previousPageClick(this, it) }

        findViewById<Button>(R.id.buttonSubtractFolder).setOnClickListener { previousFileClick(this, it) }

        buttonDeleteNotiz.setOnClickListener { onDeleteNoteClick(this, it) }

        buttonDeleteNotizNF.setOnClickListener { onDeleteNoteFolderClick(this, it) }

    }

    /**
     * If permission is missing, the request is only sent here; monitoring then starts in
     * onRequestPermissionsResult once the user grants it. If permission is already granted,
     * monitoring starts at once.
     */
    private fun checkPermissionAndStart() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                RECORD_AUDIO_REQUEST_CODE
            )
        } else {
            stream.startMonitoring()
        }
    }

    /**
     * Matches the request code sent by checkPermissionAndStart. The result array can be empty when
     * the request is interrupted, so it is checked for size before index 0 is read.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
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


    /**
     * Folder-mode counterpart to leaving note mode. It hides and disables the drawing view and the
     * folder note buttons, but leaves the eraser state as it is.
     */
    private fun hideDrawingOnClick(activity: MainActivity, view: View) {
                        // 1. Zeichnen AUS
                        activity.drawingView.visibility = View.GONE
                        activity.drawingView.setIsDrawingEnabled(false)
                        activity.uiManager.hideNotizButtonFolder()
    }

    /**
     * Flips the eraser flag first and then colours buttonClearNoteNF from the new value: red when
     * erasing, gray when drawing.
     */
    private fun toggleEraserNoteFolder(activity: MainActivity, view: View) {
                        val erasing = !activity.drawingView.isErasing
                        activity.drawingView.isErasing = erasing
                        activity.buttonClearNoteNF.setBackgroundColor(if (erasing) Color.RED else Color.GRAY)
                        if (erasing) {
                            activity.uiManager.showMessage("Radiergummi Modus Aktiv.")
                        } else {
                            activity.uiManager.showMessage("Zeichen Modus Aktiv (Rot).")
                        }
    }

    /**
     * Same switch as toggleEraserNoteFolder, but it colours the single-document buttonClearNote.
     */
    private fun toggleEraserNote(activity: MainActivity, view: View) {
                        val erasing = !activity.drawingView.isErasing
                        activity.drawingView.isErasing = erasing
                        activity.buttonClearNote.setBackgroundColor(if (erasing) Color.RED else Color.GRAY)
                        if (erasing) {
                            activity.uiManager.showMessage("Radiergummi Modus Aktiv.")
                        } else {
                            activity.uiManager.showMessage("Zeichen Modus Aktiv (Rot).")
                        }
    }

    /**
     * After stopping, the page counter is forced to the page shown last. Note mode is set to off
     * by hand: the drawing view is hidden and disabled, and only the mode button stays visible
     * with its default label, so the user can start annotating the paused page.
     */
    private fun stopMultiPageSlideshowClick(activity: MainActivity, view: View) {
                        activity.pdfLoader.stopMultiPageSlideshow()
                        val currentPage = activity.pdfView.currentPage
                        activity.uiManager.forceShowPageCounter(activity, currentPage, activity.pdfView.pageCount)
                        // Zeichenmodus ist NICHT aktiv, somit ausgeschaltet
                        activity.drawingView.visibility = View.GONE
                        activity.drawingView.setIsDrawingEnabled(false)
                        activity.buttonClearNote.visibility = View.GONE
                        activity.buttonSaveNote.visibility = View.GONE
                        activity.buttonDeleteNotiz.visibility = View.GONE
                        activity.buttonNoteMode.visibility = View.VISIBLE
                        activity.buttonNoteMode.text = "Notizmodus"
                        activity.uiManager.showMessage("Slideshow gestoppt. Notizmodus verfügbar.")
    }

    /**
     * Stops the folder show and writes the last shown file into the file-number field, so that a
     * restart can continue from it. It also hides the note controls.
     */
    private fun stopSlideshowClick(activity: MainActivity, view: View) {
                        activity.pdfLoader.stopSlideshow()
                        // 0-basierten Index als 1-basierte Nummer anzeigen
                        val lastDisplayedFileIndex = activity.pdfLoader.getLastDisplayedFileIndex()
                        // The loader's index is 0-based and the field is 1-based. For example,
                        // index 0 is shown as "1", and index 6 as "7".
                        val correctedFileIndex = lastDisplayedFileIndex + 1
                        activity.editTextPageNumberFold.setText(correctedFileIndex.toString())
                        activity.buttonNoteMode.visibility = View.GONE
                        activity.drawingView.visibility = View.GONE
                        activity.uiManager.hideNotizButtonFolder()
    }
    private fun resumeMultiPageSlideshowClick(activity: MainActivity, view: View) {
                    // A blank or non-numeric interval falls back to 1000 ms. Playback resumes from
                    // the page PDFView currently shows.
                    val interval = activity.editTextMultiPageInterval.text.toString().toLongOrNull() ?: 1000L; val currentPage = activity.pdfView.currentPage
                    activity.pdfLoader.resumeMultiPageSlideshow(interval, currentPage)
                    activity.hideDrawButtons()
                    activity.drawingView.visibility = View.GONE
                    activity.buttonNoteMode.visibility = View.GONE
    }
    private fun startButtonFolderShowClick(activity: MainActivity, view: View) {
                    // The start delay for each document is fixed at 1000 ms. Only the interval
                    // comes from user input, with the same 1000 ms fallback.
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
                    // Moves only when a next page exists. For example, with cur 2 and total 5, the
                    // view jumps to index 3, the pen page becomes 4 and the "M" note for index 3
                    // is loaded. On the last page (cur 4), nothing happens.
                    if (cur < total - 1) {
                        val next = cur + 1
                        // The 1-based number for the drawing view is one above the new 0-based
                        // index.
                        val pageNumberDisplay = next+1
                        activity.pdfView.jumpTo(next, true)
                        activity.drawingView.currentPageNumber = pageNumberDisplay
                        activity.uiManager.forceShowPageCounter(activity,next, total)
                        activity.loadNoteForCurrentPage()
                    }
    }
    private fun nextFileClick(activity: MainActivity, view: View) {
        activity.pdfLoader.nextFileInFolder()
        activity.buttonNoteMode.visibility = View.GONE
        // Loads the "F" note for the file that pdfLoader reports after switching. The mode button
        // is hidden because folder notes use the NF buttons instead.
        activity.loadNoteForCurrentFileAndPage(activity.pdfLoader.currentDocumentUri)
    }
    private fun previousPageClick(activity: MainActivity, view: View) {
                    val cur = activity.pdfView.currentPage; val total = activity.pdfView.pageCount
                    // Moves only when above the first page. The 1-based pen page for the new index
                    // cur-1 equals cur. For example, from index 3 the view jumps to 2 and the pen
                    // page becomes 3.
                    if (cur > 0) {
                        activity.pdfView.jumpTo(cur - 1, true)
                        activity.drawingView.currentPageNumber = cur
                        activity.uiManager.forceShowPageCounter(activity,cur - 1, total)
                        activity.loadNoteForCurrentPage()
                    }
    }
    /**
     * Mirror of nextFileClick: steps back one file, then loads that file's "F" note.
     */
    private fun previousFileClick(activity: MainActivity, view: View) {
        activity.pdfLoader.prevFileInFolder()
        activity.buttonNoteMode.visibility = View.GONE
        // Notiz laden
        activity.loadNoteForCurrentFileAndPage(activity.pdfLoader.currentDocumentUri)
    }

    private fun onSaveNoteFolderClick(activity: MainActivity, view: View) {

        // Returns early without a repository, so nothing is launched. The save itself runs in
        // lifecycleScope through saveNoteFolderAction.
        if (activity.noteRepository == null) return

        activity.lifecycleScope.launch {
            saveNoteFolderAction(activity)
        }
    }

    /**
     * Same early return as the save. The launched action only clears the canvas.
     */
    private fun onDeleteNoteFolderClick(activity: MainActivity, view: View) {

        if (activity.noteRepository == null) return

        activity.lifecycleScope.launch {
            deleteNoteFolderAction(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    // Zurück-Taste: beendet zuerst den Notizmodus, dann eine laufende Slideshow,
    // danach die PDF-Ansicht und zuletzt die Activity
    private fun setupOnBackPressed() {
        // The note-mode check uses the visibility of buttonSaveNote, which is visible only while
        // setNoteMode(true) is in effect.
        onBackPressedDispatcher.addCallback(this) {
            if (buttonSaveNote.visibility == View.VISIBLE) {
                setNoteMode(false)
                return@addCallback
            }

            // During a slideshow, all note buttons are hidden and the show stops. For a folder
            // show, the runtime state and inputs are reset and the folder layout returns.
            // Otherwise the multi-page show is also stopped, its inputs are reset, and the
            // multi-page UI comes back.
            if (pdfLoader.isSlideshowRunning()) {
                buttonNoteMode.visibility = View.GONE
                buttonSaveNote.visibility = View.GONE
                buttonClearNote.visibility = View.GONE
                buttonDeleteNotiz.visibility = View.GONE
                uiManager.hideAllButtonNotizFolder()
                pdfLoader.stopSlideshow()
                if (pdfLoader.isFolderSlideshow) {
                    pdfLoader.resetRuntimeState()
                    uiManager.resetFolderInputs()
                    uiManager.showFolderLayout()
                    uiManager.hideAllButtonNotizFolder()
                } else {
                    pdfLoader.stopMultiPageSlideshow()
                    uiManager.resetMultiPageInputs()
                    // A page count of 0 (no document laid out yet) is reported as 1, so the
                    // multi-page UI always gets at least one page.
                    val pageCount = if (pdfView.pageCount > 0) pdfView.pageCount else 1
                    uiManager.showMultiPageUI(this@MainActivity, pageCount)
                }
                return@addCallback
            }

            // With a PDF shown and no show running, back returns to the folder layout or the
            // multi-page UI. A single file that is not in multi-page mode is released, and the
            // start screen is shown.
            if (pdfView.visibility == View.VISIBLE) {
                if (pdfLoader.isFolderSlideshow) {
                    uiManager.showFolderLayout()
                    uiManager.hideAllButtonNotizFolder()
                } else {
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

            // From the start screen, with neither mode layout visible, back closes the activity.
            // From a mode layout, the loader is released and the activity is rebuilt from scratch.
            if (folderInfoLayout.visibility != View.VISIBLE && multiPageLayout.visibility != View.VISIBLE) {
                finish()
                return@addCallback
            }
            pdfLoader.cleanup()
            recreate()
        }
    }

    /**
     * Releases the loader, stops the microphone, and then tries to store the current page's "M"
     * note.
     */
    override fun onDestroy() {
        super.onDestroy()
        pdfLoader.cleanup()
        stream.stopMonitoring()
        saveNoteForCurrentPage()
    }

    // Speichert die Zeichnung der aktuellen Seite als Notiz im Modus "M"
    internal fun saveNoteForCurrentPage() {
        // The note key uses the 0-based PDFView page with mode "M", the same key that
        // loadNoteForCurrentPage reads. Unlike the "F" save, this writes even when the drawing has
        // no changes.
        val json = drawingView.getDrawingPathsAsJson()
        val uri = pdfLoader.currentDocumentUri
        val page = pdfView.currentPage
        if (uri != null && page >= 0 && noteRepository != null) {
            // An id of 0 is passed, so the repository's insertOrUpdate decides whether the row is
            // new. Errors are caught and dropped without a message.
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
        val json = drawingView.getDrawingPathsAsJson()
        // "F" notes use the 1-based page. For example, PDFView index 0 is stored as page 1,
        // matching loadNoteForCurrentFileAndPage.
        val page = pdfView.currentPage + 1
        // Writes only when the drawing view reports unsaved changes, so an untouched canvas never
        // overwrites a stored note.
        if (noteRepository != null && drawingView.hasChanges() && currentFileUri != null) {
            val note = NoteEntity(0, currentFileUri.toString(), page, "F", json)
            lifecycleScope.launch {
                try {
                    noteRepository!!.insertOrUpdate(note)
                    // The change flag is cleared only after a successful write, so a failed write
                    // keeps the drawing marked as changed for the next save.
                    drawingView.clearUnsavedChanges()
                } catch (_: Exception) {
                }
            }
        }
    }

    // Bricht eine laufende Verarbeitung ab und startet die Konzertdaten neu
    private fun onStartKonzertKlick() {
        // Cancelling the old job first means at most one plan started through this method runs at
        // a time.
        konzertGesamtJob?.cancel()
        konzertGesamtJob = lifecycleScope.launch {
            verarbeiteKonzertDaten()
        }
    }

    // 🔥 SAVE KONZERT
    private fun saveKonzert(currentFileUri: Uri?) {

        // A Konzert row needs a loaded document, so a save with no URI stops here with a message.
        if (currentFileUri == null) {
            uiManager.showMessage("Sie haben keine Datei ausgewählt!")
            return
        }

        // These reads look up the same EditTexts that the et* fields hold, by id.
        val teil = findViewById<EditText>(R.id.etTeil).text.toString().toIntOrNull()
        val delay = findViewById<EditText>(R.id.etDelay).text.toString().toIntOrNull()
        val pageAn = findViewById<EditText>(R.id.etPageAn).text.toString().toIntOrNull()
        val pageEnd = findViewById<EditText>(R.id.etPageEnd).text.toString().toIntOrNull()
        val interval = findViewById<EditText>(R.id.etInterval).text.toString().toIntOrNull()

        // Only teil is rejected at 0. The other four values only have to parse as Int, so for
        // example delay "0" or pageAn "-3" passes. A blank or non-numeric field fails.
        if (teil == null || teil == 0 || delay == null || pageAn == null || pageEnd == null || interval == null) {
            showErrorDialog("Bitte füllen Sie alle Felder korrekt aus (Zahlen größer 0)!")
            return
        }

        // The check and the insert run on Dispatchers.IO because Room forbids main-thread queries.
        // Each UI reply switches back to Main, since views may only be touched there.
        lifecycleScope.launch(Dispatchers.IO) {

            try {

                // The teil lookup runs before the repository check, so a stored teil is reported
                // even when no repository exists.
                val teilIsNew = pdfLoader.prufTeil(teil)

                // prufTeil returning false means this teil number is already stored, so nothing is
                // inserted and the user is told.
                if (!teilIsNew) {
                    withContext(Dispatchers.Main) {
                        showTeilExists(teil)
                    }
                    return@launch
                }

                // The repository is read into a local value so that it cannot change between the
                // null check and the insert.
                val repository = konzertRepository
                if (repository == null) {
                    withContext(Dispatchers.Main) {
                        showRepositoryMissing()
                    }
                    return@launch
                }

                val konzert = KonzertEntity(
                    teil = teil,
                    delay = delay,
                    pageAn = pageAn,
                    pageEnd = pageEnd,
                    interval = interval
                )

                // Only the five parsed values are stored; the document URI was used only for the
                // null check above.
                repository.insertKonzert(konzert)

                withContext(Dispatchers.Main) {
                    showKonzertSaved(this@MainActivity, teil)
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showSaveError(e)
                }
            }
        }
    }

    /**
     * Empties the five Konzert input fields by id; it is called before a bulk delete and before a
     * reset.
     */
    fun clearInputFields() {
        findViewById<EditText>(R.id.etTeil).setText("")
        findViewById<EditText>(R.id.etDelay).setText("")
        findViewById<EditText>(R.id.etPageAn).setText("")
        findViewById<EditText>(R.id.etPageEnd).setText("")
        findViewById<EditText>(R.id.etInterval).setText("")
    }

    /**
     * Modal alert with a single OK that only dismisses it; it is used for input errors and for a
     * missing plan.
     */
    fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle("ACHTUNG!!!")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    private fun showDialogBack(message: String) {

        AlertDialog.Builder(this)
            .setTitle("ACHTUNG!!!")
            .setMessage(message)
            .setPositiveButton("OK") { dialog, _ ->
                konzertSettingsLayout.visibility = View.GONE
                // Confirming goes back to the start screen and then rebuilds the activity, so any
                // Konzert state held in views or in pdfLoader is dropped.
                uiManager.showInitialUI()

                recreate()

                dialog.dismiss()
            }
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
    }

    // 🔥 DELETE ALL KONZERT
    private fun deleteKonzert() {
        // Runs on IO for Room. If the repository is null, the safe call skips the delete but still
        // reports success on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                konzertRepository?.deleteKonzert()

                withContext(Dispatchers.Main) {
                    afterKonzertDeleted(this@MainActivity)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showDeleteError(this@MainActivity, e)
                }
            }
        }
    }

    // TEST LOAD
    private fun testLoad() {
        // Clears the screen before the load, because the result is only written to the log by
        // displayData.
        uiManager.hideAllUI()

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val konzerte = konzertRepository?.getKonzertAll()

                withContext(Dispatchers.Main) {
                    showKonzertList(konzerte, this@MainActivity)
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showLoadError(this@MainActivity, e)
                }
            }
        }
    }


    /**
     * Main flow of a Konzert plan. Rows are read on IO, copied into KonzertEntity objects, and
     * given to pdfLoader before playback. playKonzert is suspending here, so the closing check
     * below runs only after playback returns.
     */
    suspend fun verarbeiteKonzertDaten() {
        try {
            val rows = withContext(Dispatchers.IO) {
                konzertRepository?.getAllteil()
            }
            // A null result from a missing repository becomes an empty list. pdfLoader then still
            // gets setKonzertShow with an empty list before the empty check.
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
            pdfLoader.setKonzertShow(konzerte)
            // With no stored rows, the user is told and the play button is enabled again, because
            // onStartKonzertClick disabled it.
            if (rows.isNullOrEmpty()) {
                showErrorDialog("Kein Ablaufplan gefunden.")
                buttonPlayKonzert.isEnabled = true
                return
            }
            uiManager.showMessage("Starte Ablaufplan: ${rows.size} Teile werden geladen.")
            // Passes the rows and their count. For example, three stored parts give "3 Teile" in
            // the message and a count of 3.
            pdfLoader.playKonzert(rows, rows.size)
        } catch (e: CancellationException) {
            // Cancellation is re-thrown so that a cancelled job really ends, instead of being
            // handled as an ordinary error by the next catch.
            throw e
        } catch (e: Exception) {
            uiManager.showMessage("Fehler bei der Planzeige: ${e.localizedMessage}")
        }
        // Runs after a caught error as well, but not after the early return for an empty plan or
        // a cancellation.
        if (pdfLoader.konzertStopFlag == 0) showDialogBack("FINE")
    }

    private fun loadNoteForCurrentPage() {
        val currentUri = pdfLoader.currentDocumentUri
        val currentPage = pdfView.currentPage
        // A missing document or a negative page clears the canvas, so no earlier page's strokes
        // stay visible.
        if (currentUri != null && currentPage >= 0) {
            if (noteRepository == null) {
                drawingView.setDrawingPathsFromJson("")
                return
            }
            lifecycleScope.launch {
                try {
                    // Looks up the "M" note with the same 0-based page key that
                    // saveNoteForCurrentPage writes. A missing note or a failed lookup clears the
                    // canvas.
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
        // "F" notes are keyed by the 1-based page, so index 0 is looked up as page 1.
        val currentPage = pdfView.currentPage + 1
        // Without a repository or a file, the canvas is cleared, so strokes from the previous file
        // are not shown.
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
     * Writes each plan row as five labelled lines to the debug log. Nothing is shown on screen.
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
        // An empty list logs only the header line.
        Log.d("KonzertApp", "Anzeige-Inhalt:\n$sb")
    }
    // Answers for saveKonzert, deleteKonzert and testLoad, handed to their message classes.
    private fun showTeilExists(teil: Int) = SaveKonzertTeilExists(this, teil).run()

    private fun showRepositoryMissing() = SaveKonzertNoRepository(this).run()

    private fun showKonzertSaved(activity: MainActivity, teil: Int) = SaveKonzertSaved(activity, teil).run()

    private fun showSaveError(e: Exception) = SaveKonzertFailure(this, e).run()

    private fun afterKonzertDeleted(activity: MainActivity) = DeleteKonzertSuccess(activity).run()

    private fun showDeleteError(activity: MainActivity, e: Exception) = DeleteKonzertFailure(activity, e).run()

    /**
     * A null result, such as from a missing repository, is logged as an empty list.
     */
    private fun showKonzertList(konzerte: List<KonzertEntity>?, activity: MainActivity) {
        activity.displayData(konzerte ?: emptyList())
    }

    private fun showLoadError(activity: MainActivity, e: Exception) {
        activity.uiManager.showMessage("Fehler beim Laden: ${e.localizedMessage}")
    }

    /**
     * The handlers here are in the companion object. Because a companion can read the private
     * members of its class, each one works on the activity passed in.
     */
    companion object {

        /**
         * Only PDF documents can be picked. The result arrives in pdfFilePickerLauncher.
         */
        fun onPickPdfFileClick(activity: MainActivity, view: View) {
            activity.pdfFilePickerLauncher.launch(arrayOf("application/pdf"))

        } //onPickPdfFileClick

        /**
         * A null start location lets the system picker choose where the folder tree browser opens.
         */
        fun onPickFolderClick(activity: MainActivity, view: View) {
            activity.pdfFolderPickerLauncher.launch(null)

        } //onPickFolderClick

        fun onPickMultiPageClick(activity: MainActivity, view: View) {
            activity.multiPagePickerLauncher.launch(arrayOf("application/pdf"))

        } //onPickMultiPageClick

        /**
         * Hides every screen first so that only the activation form stays visible.
         */
        fun onShowActivationClick(activity: MainActivity, view: View) {

            activity.uiManager.hideAllUI()
            activity.uiManager.showActivationLayout()

        } //onShowActivationClick

        fun onActivateClick(activity: MainActivity, view: View) {
            val editText = activity.findViewById<EditText>(R.id.editTextActivationCode)
            val inputCode = editText.text.toString()


            // On a valid code the flag is stored, the form is hidden, the start screen returns and
            // the keyboard is closed. On an invalid code, only a toast is shown, and the form and
            // its text stay as they are.
            if (LicenseValidator.isLicenseValid(inputCode)) {
                // Aktivierung erfolgreich
                Toast.makeText(
                    activity,
                    "Aktivierung erfolgreich! Vielen Dank.",
                    Toast.LENGTH_LONG
                ).show()
                // Speichere den erfolgreichen Aktivierungsstatus
                val sharedPref = activity.getSharedPreferences("AppConfig", Context.MODE_PRIVATE)
                // apply() writes the flag asynchronously. It is read back in the next onCreate,
                // which is where the Konzert button is unlocked.
                sharedPref.edit().putBoolean("is_activated", true).apply()
                activity.findViewById<LinearLayout>(R.id.layoutActivation).visibility = View.GONE
                activity.uiManager.showInitialUI()

                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Closes the soft keyboard that was opened for the code field, using that field's
                // window token.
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


        /**
         * Konzert picker; its result enables the play button.
         */
        fun onPickKonzertMultiPageClick(activity: MainActivity, view: View) {
            activity.multiPagePickerKonzertLauncher.launch(arrayOf("application/pdf"))

        } // onPickKonzertMultiPageClick


        fun onSaveKonzertClick(activity: MainActivity, view: View) {
            val currentDocumentUri = activity.pdfLoader.currentDocumentUri
            activity.saveKonzert(currentDocumentUri)

            // saveKonzert only launches its work and returns, so the settings layout is shown
            // again right away, whatever the outcome of the save.
            activity.konzertSettingsLayout.visibility = View.VISIBLE

        } //onSaveKonzertClick


        fun onStartKonzertClick(activity: MainActivity, view: View) {

            // Both start buttons are disabled while the plan runs. The play button is enabled
            // again only for an empty plan or after a new document is picked.
            activity.buttonStartKonzert.isEnabled = false
            // Instance data of the previous plan is deleted in pdfLoader before the new run reads
            // its rows.
            activity.pdfLoader.deleteInstanzKonzert()
            activity.buttonPlayKonzert.isEnabled = false

            // Launched directly in lifecycleScope and not stored in konzertGesamtJob, so this
            // start does not cancel an earlier run.
            activity.lifecycleScope.launch {
                startKonzertRoutine(activity)
            }

        } // onStartKonzertClick


        /**
         * Clears the inputs at once; the database rows are deleted in the background by
         * deleteKonzert.
         */
        fun onClearKonzertClick(activity: MainActivity, view: View) {
            activity.clearInputFields()
            activity.deleteKonzert()

        } //onClearKonzertClick


        fun onResetClick(activity: MainActivity, view: View) {
            activity.clearInputFields()
            // recreate() only schedules a new instance, so showInitialUI still runs on this
            // instance before it is torn down.
            activity.recreate()
            activity.uiManager.showInitialUI()

        } //onResetClick


        fun onStopKonzertClick(activity: MainActivity, view: View) {

            // Setting the flag to 1 also makes verarbeiteKonzertDaten skip its closing "FINE"
            // dialog once playback returns.
            activity.pdfLoader.konzertStopFlag = 1  // löst den Stop der Routine aus
            activity.pdfLoader.isKonzertStoppedByUser = true
            activity.buttonStartKonzert.isEnabled = true

        } //onStopKonzertClick


        /**
         * Clears the user-stop mark and blocks the start button before the restart task runs.
         */
        fun onRestartKonzertClick(activity: MainActivity, view: View) {
            activity.pdfLoader.isKonzertStoppedByUser = false
            activity.buttonStartKonzert.isEnabled = false
            activity.lifecycleScope.launch {
                restartKonzertRoutine(activity)
            }

        } //onRestartKonzertClick


        fun onShowKonzertRechnerClick(activity: MainActivity, view: View) {
            activity.uiManager.showKonzertRechner()
        } // onShowKonzertRechnerClick


        fun onToggleRechnerClick(activity: MainActivity, view: View) {
            // When monitoring is off, it starts, or the permission is requested first, and the
            // manual timer is locked. When on, monitoring stops and the manual timer is available
            // again. The button turns green even while the permission answer is still pending.
            if (!activity.stream.isActive()) {
                activity.checkPermissionAndStart()
                activity.buttonStartRechner.setBackgroundColor(Color.GREEN)
                activity.buttonManuell.isEnabled = false
            } else {
                activity.stream.stopMonitoring()
                activity.buttonManuell.isEnabled = true
            }

        } //onToggleRechnerClick


        /**
         * Resets by rebuilding the activity. showInitialUI runs on the old instance before the
         * rebuild.
         */
        fun onResetRechnerClick(activity: MainActivity, view: View) {

            activity.recreate()
            activity.uiManager.showInitialUI()

        } //onResetRechnerClick


        fun onShowKonzertRechnerManClick(activity: MainActivity, view: View) {

            activity.uiManager.showKonzertRechnerMan()

        } //onShowKonzertRechnerManClick


        /**
         * Clears both manual timer texts and locks the start button until onStopRechnerManClick
         * enables it again.
         */
        fun onStartRechnerManClick(activity: MainActivity, view: View) {

            activity.uiManager.getCountdownRechnerMan().text = ""
            activity.uiManager.getCountdownErgebnisMan().text = ""

            activity.buttonStartRechnerMan.setBackgroundColor(Color.GREEN)
            activity.buttonStartRechnerMan.isEnabled = false
            // The lambda is handed to pdfLoader, which decides when it runs; when called, it
            // starts the Stream stopwatch.
            activity.pdfLoader.startCountdownRechnerMan {
                activity.stream.startStopwatch()
            }

        } //onStartRechnerManClick


        fun onStopRechnerManClick(activity: MainActivity, view: View) {
            val originalColorString = "#287575"
            // Restores the start button's background to the fixed colour parsed from this string
            // once the stopwatch stops.
            val originalColor = Color.parseColor(originalColorString)
            activity.stream.stopStopwatch()
            activity.buttonStartRechnerMan.isEnabled = true
            activity.buttonStartRechnerMan.setBackgroundColor(originalColor)

        } //onStopRechnerManClick


        fun onResetRechnerManClick(activity: MainActivity, view: View) {

            activity.recreate()
            activity.uiManager.showInitialUI()

        } //onResetRechnerManClick


        /**
         * Marks the plan as stopped by the user before rebuilding, so a running plan that checks
         * the flag ends without its closing dialog.
         */
        fun onStopAndShowInitialClick(activity: MainActivity, view: View) {

            activity.pdfLoader.konzertStopFlag = 1 // löst den Stop der Routine aus
            activity.pdfLoader.isKonzertStoppedByUser = true
            activity.recreate()
            activity.uiManager.showInitialUI()

        } //onStopAndShowInitialClick


        fun onStartFolderSlideshowClick(activity: MainActivity, view: View) {

            val intervalText = activity.editTextInterval.text.toString()
            val interval = intervalText.toLongOrNull() ?: 1000L

            val startDelayText = activity.editTextStartDelayFolder.text.toString()
            // Blank or non-numeric inputs fall back to a 1000 ms interval and a 5000 ms start
            // delay.
            val startDelay = startDelayText.toLongOrNull() ?: 5000L

            val pageIndexText = activity.editTextPageNumberFold.text.toString()
            // The 1-based file number becomes a 0-based index. Values of 0 or below, or a
            // non-number, count as 1. For example, "4" gives 3, and "0" or "" gives 0.
            val pageIndex = (pageIndexText.toIntOrNull()?.takeIf { it > 0 } ?: 1) - 1

            activity.pdfLoader.startFolderSlideshow(interval, startDelay, pageIndex)
            activity.buttonNoteMode.visibility = View.GONE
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
            // The page number is converted to 0-based without the lower bound used in the folder
            // variant. For example, "3" gives 2, "" gives 0, and "0" gives -1, which is passed on
            // as it is.
            val pageIndex = (pageIndexText.toIntOrNull() ?: 1) - 1

            activity.pdfLoader.startMultiPageSlideshow(interval, startDelay, pageIndex)
            activity.drawingView.visibility = View.GONE
            activity.drawingView.setIsDrawingEnabled(false)

        } // onStartMultiPageSlideshowClick


        /**
         * The delete runs as a coroutine through deleteNoteRoutine, using the activity's
         * lifecycleScope.
         */
        fun onDeleteNoteClick(activity: MainActivity, view: View) {

            activity.lifecycleScope.launch {
                deleteNoteRoutine(activity)
            }

        } // onDeleteNoteClick


        /**
         * The save runs as a coroutine through saveNoteRoutine.
         */
        fun onSaveNoteClick(activity: MainActivity, view: View) {

            activity.lifecycleScope.launch {
                saveNoteRoutine(activity)
            }

        } // onSaveNoteClick


        fun onShowNotesEnabledClick(activity: MainActivity, view: View) {

            activity.uiManager.showNotizButtonFolder()
            activity.drawingView.visibility = View.VISIBLE
            activity.drawingView.setIsDrawingEnabled(true)
            // After drawing is enabled, the "F" note for the current file and 1-based page is
            // loaded onto the canvas.
            activity.loadNoteForCurrentFileAndPage(activity.pdfLoader.currentDocumentUri)

        } // onShowNotesEnabledClick

        // The routines that the handlers above launch.
        suspend fun startKonzertRoutine(activity: MainActivity) = activity.verarbeiteKonzertDaten()

        /**
         * Restart path used by buttonStartKonzert; it is carried out by the PlayKonzertDoubleTask
         * class.
         */
        suspend fun restartKonzertRoutine(activity: MainActivity) = PlayKonzertDoubleTask(activity).run()

        suspend fun saveNoteRoutine(activity: MainActivity) = SaveNoteFlash(activity).run()

        suspend fun deleteNoteRoutine(activity: MainActivity) = DeleteNotizFlow(activity).run()

        suspend fun saveNoteFolderAction(activity: MainActivity) = SaveNoteNFFlash(activity).run()

        /**
         * Clears only the drawing canvas; no repository call is made at this point.
         */
        fun deleteNoteFolderAction(activity: MainActivity) = activity.drawingView.clearCanvas()


    }
}
