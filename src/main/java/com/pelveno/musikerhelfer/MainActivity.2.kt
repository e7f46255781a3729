package com.pelveno.musikerhelfer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.room.Room

import com.github.barteksc.pdfviewer.PDFView

/**
 * Single screen of the app. It looks up every view once and builds the Room database,
 * repositories, UiManager, PdfLoader and Stream. It then enables or disables the Konzert button
 * based on activation or the trial period.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var pdfView: PDFView
    private lateinit var pdfLoader: PdfLoader
    private lateinit var drawingView: DrawingView
    private lateinit var noteDatabase: AppDatabase
    private lateinit var noteRepository: NoteRepository
    private lateinit var uiManager: UiManager

    // Buttons for note mode
    private lateinit var buttonDeleteNotiz: Button
    private lateinit var buttonSubtractFolder: Button

    private lateinit var buttonStopFolder: Button
    private lateinit var buttonAddFolder: Button
    private lateinit var buttonClearNote: Button
    private lateinit var buttonSaveNote: Button
    private lateinit var buttonStartFolder: Button
    private lateinit var buttonStartKonzert: Button
    private lateinit var buttonSubmitCode: Button
    private lateinit var editTextActivationCode: EditText
    private lateinit var layoutActivation: LinearLayout

    // NF variants of the note buttons
    private lateinit var buttonDeleteNotizNF: Button
    private lateinit var buttonClearNoteNF: Button
    private lateinit var buttonSaveNoteNF: Button
    private lateinit var buttonNoteModeNF: Button
    private lateinit var buttonReadModeNF: Button
    private lateinit var buttonKonzert: Button

    // File/folder selection
    private lateinit var selectPdfButton: Button
    private lateinit var selectFolderButton: Button
    private lateinit var buttonOpenMultiPage: Button
    private lateinit var startSlideshowButton: Button
    private lateinit var editTextInterval: EditText
    private lateinit var editTextStartDelayFolder: EditText
    private lateinit var startMultiPageSlideshowButton: Button
    private lateinit var editTextMultiPageInterval: EditText
    private lateinit var editTextStartDelayMultiPage: EditText
    private lateinit var editTextPageNumber: EditText
    private lateinit var editTextPageNumberFold: EditText
    private lateinit var textViewGoToPageFold: TextView
    private lateinit var folderInfoLayout: LinearLayout
    private lateinit var multiPageLayout: LinearLayout
    private lateinit var playerButtonsLayout: LinearLayout
    private lateinit var playerButtonsFolderLayout: LinearLayout
    private lateinit var startControlsFolderLayout: LinearLayout
    private lateinit var debugLayout: LinearLayout
    private lateinit var editTestFehler: EditText
    private lateinit var konzertSettingsLayout: LinearLayout

    private lateinit var konzertRechner: LinearLayout
    private lateinit var buttonStartRechner: Button

    private lateinit var buttonBackKonzert: Button

    private lateinit var konzertRechnerMan: LinearLayout
    private lateinit var buttonManuell: Button
    private lateinit var buttonStartRechnerMan: Button
    private lateinit var countdownRechnerMan: TextView
    private lateinit var countdownErgebnisMan: TextView
    private lateinit var buttonStopMan: Button
    private lateinit var buttonBackMan: Button

    private lateinit var konzertRepository: KonzertRepository
    private lateinit var buttonNoteMode: Button
    private lateinit var countdownKonzert: TextView
    private lateinit var konzertControlLayout: LinearLayout
    private lateinit var buttonStopKonzert: Button
    private lateinit var stream: Stream
    private lateinit var buttonStream: Button
    private lateinit var etTeil: EditText
    private lateinit var etDelay: EditText
    private lateinit var etPageAn: EditText
    private lateinit var etPageEnd: EditText
    private lateinit var etInterval: EditText
    private lateinit var buttonSaveKonzert: Button
    private lateinit var buttonPlayKonzert: Button
    private lateinit var buttonDeleteKonzert: Button
    private lateinit var countdownRechner: TextView
    private lateinit var countdownErgebnis: TextView
    private lateinit var buttonBack: Button

    private lateinit var buttonAbbrechen: Button
    private lateinit var buttonAktiv: Button

    /**
     * The order in this method matters. Views are found first, then UiManager, then PdfLoader,
     * then the listeners. Each later step reads lateinit properties assigned by an earlier one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.countdownRechner)
        val messageTextView: TextView = findViewById(R.id.messageTextView)
        pdfView = findViewById(R.id.pdfView)
        val mainButtonsLayout: LinearLayout = findViewById(R.id.mainButtonsLayout)
        folderInfoLayout = findViewById<LinearLayout>(R.id.folderInfoLayout)
        multiPageLayout = findViewById<LinearLayout>(R.id.multiPageLayout)
        playerButtonsLayout = findViewById<LinearLayout>(R.id.playerButtonsLayout)
        val textViewFileCount: TextView = findViewById(R.id.textViewFileCount)
        val startCountMultiPage: TextView = findViewById(R.id.startCountMultiPage)
        // findViewById returns a platform type here. It is passed to UiManager with !!, so if the
        // layout lacks this id, startup fails with a NullPointerException.
        val textViewPageCounter = findViewById<TextView>(R.id.textViewPageCounter) // TextView

        // Initialize repositories
        noteDatabase = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java,
            "notes_database"
        ).build()
        // One Room database instance backs both repositories. The same konzertDao is also handed
        // to PdfLoader, so all of them share one database. The name "notes_database" is the
        // database file name, so changing it opens a different, empty database.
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
            textViewFileCount = textViewFileCount,
            startCountMultiPage = startCountMultiPage,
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
            lifecycleScope = lifecycleScope,
            textViewPageCounter = textViewPageCounter,
            konzertDao = konzertDao
        )

        // Setup button listeners
        setupNoteButtonListeners()
        // These setup calls run only after uiManager and pdfLoader are assigned. Reading a
        // lateinit property before assignment throws UninitializedPropertyAccessException.
        setupModeSwitching()
        setupListeners()
        setupOnBackPressed()


        // Initial UI state
        uiManager.showInitialUI() // Delegate to UiManager
        // Page numbers passed to the drawing view start at 1. This is set after showInitialUI has
        // set up the initial layout.
        drawingView.setCurrentPageNumber(1)

        // Initialize Stream
        stream = Stream(
            onTimeUpdate = { timeStr -> onStreamTime(timeStr) },
            onActiveChange = { isActive -> onStreamActive(isActive) },
            uiManager = uiManager
        )
        // A missing "is_activated" key reads as false, so a fresh install always takes the trial
        // path below.
        val sharedPreferences = getSharedPreferences("AppConfig", MODE_PRIVATE)
        val isActivated = sharedPreferences.getBoolean("is_activated", false)

        if (isActivated) {
            // Vollzugriff
            buttonKonzert.isEnabled = true
            buttonKonzert.alpha = 1.0f
            // Activated users skip the trial check entirely. The install date is neither read nor
            // written on this path.
            buttonKonzert.setOnClickListener { onActivatedKonzertClick() }
        } else {
            // The install date lives in a different preferences file ("FlipFlowPrefs") than the
            // activation flag ("AppConfig"). Both file names and keys must stay exactly as
            // written, or stored values are no longer found.
            val prefs = getSharedPreferences("FlipFlowPrefs", MODE_PRIVATE)
            var installDate = prefs.getLong("install_date", 0)

            // 0 is the default for a missing key, so it means "never recorded". The trial period
            // therefore starts at the first launch that reaches this branch, not at the package
            // install time.
            if (installDate == 0L) {
                installDate = System.currentTimeMillis()
                // apply() writes to disk asynchronously. The in-memory value is already updated,
                // so the check below uses the fresh timestamp in this launch too.
                prefs.edit().putLong("install_date", installDate).apply()
            }

            // Trial length in whole days. Changing it also changes limitMillis below.
            val daysLimit = 30 // Hier deine Anzahl Testtage einstellen
            // Both values are wall-clock milliseconds since the epoch. diff is the time elapsed
            // since the recorded install date.
            val diff = System.currentTimeMillis() - installDate
            // The trailing L makes the final multiplication Long. 30 * 24 * 60 * 60 = 2,592,000
            // still fits in Int. Multiplying by 1000L gives 2,592,000,000, which is above
            // Int.MAX_VALUE (2,147,483,647) and would overflow in Int arithmetic.
            val limitMillis = daysLimit * 24 * 60 * 60 * 1000L

            // Strictly greater than, so exactly 30 days after the install date still counts as
            // trial. The button is disabled only once diff exceeds 2,592,000,000 ms.
            if (diff > limitMillis) {
                // ABGELAUFEN: Deaktivieren
                buttonKonzert.isEnabled = false
                // Half alpha gives the disabled state a visual cue in addition to isEnabled =
                // false.
                buttonKonzert.alpha = 0.5f
                buttonKonzert.setOnClickListener { onExpiredKonzertClick() }
            } else {
                // AKTIV (Trial)
                buttonKonzert.isEnabled = true
                buttonKonzert.alpha = 1.0f
                buttonKonzert.setOnClickListener { onTrialKonzertClick() }
            }
        }
    }

}
