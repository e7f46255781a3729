/*
 * Drives the app's PDF display in four modes: one document, a folder of PDFs stepped through file
 * by file, a multi-page document paged automatically, and a "Konzert" mode that plays stored parts
 * as page ranges of one document. The loaders fill the state that the start methods check first
 * (currentDocumentUri, multiPageUri, folderUris, totalPageCount), so a document or folder has to
 * be loaded before anything can start. Folder and multi-page runs show a CountDownTimer countdown
 * and then launch a main-thread coroutine into slideshowJob, and every start, skip or stop cancels
 * the previous job. Konzert parts come from KonzertDao via setKonzertShow. startKonzertSlideshow
 * keeps savedTeil and savedPage up to date so that resumeKonzert can continue from the last page
 * shown.
 */
package com.pelveno.musikerhelfer

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.provider.DocumentsContract
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * startFolderSlideshow and startMultiPageSlideshow hard-cast context to MainActivity and throw
 * ClassCastException for any other Context; the Konzert methods use a safe cast and simply skip
 * the countdown and counter views.
 */
class PdfLoader(
    val context: Context,
    val pdfView: PDFView,
    val uiManager: UiManager,
    private val scope: CoroutineScope,
    private val textViewPageCounter: TextView,
    private val konzertDao: KonzertDao,
) {

    // Speichert die URI des aktuell geladenen Dokuments (einzelne Datei)

    var currentDocumentUri: Uri? = null

    /**
     * Set only by the two multi-page loaders and cleared by the cleanup methods;
     * startMultiPageSlideshow and isMultiPageModeActive read it.
     */
    private var multiPageUri: Uri? = null

    // Der Index der derzeit in der Vollbildansicht angezeigten Datei
    var currentFileIndex = 0

    // Speichert die Liste der URIs im geladenen Ordner
    var folderUris: MutableList<Uri> = mutableListOf()
        /**
         * Callers can read the list but can't replace it; loadFolder clears and refills the same
         * instance, while cleanupAndRecycle swaps in a new one.
         */
        private set

    /**
     * Written only in the onLoad callbacks, so it keeps the previous document's count (or 0) until
     * the PDF library has finished loading.
     */
    var totalPageCount: Int = 0 // Speichert die Gesamtzahl der Seiten im geladenen Dokument

    /**
     * Set when a folder countdown starts and reset only by cleanup, cleanupAndRecycle and
     * resetRuntimeState, so stopSlideshow leaves it true.
     */
    var isFolderSlideshow = false

    private var currentSlideshowJob: Job? = null
    /**
     * One handle shared by the folder and multi-page runs. It is launched on a new
     * CoroutineScope(Dispatchers.Main) rather than on scope, so only the explicit cancel calls in
     * this class end it.
     */
    private var slideshowJob: Job? = null

    /**
     * Blocks a second countdown: set before startCountdown, cleared in its finish callback or by
     * the stop and cleanup methods.
     */
    private var isCountdownActive = false
    private var isSlideshowCurrentlyActive = false
    // Timer für den Slideshow-Modus
    private var slideshowTimer: CountDownTimer? = null

    var Schalter: Boolean = false

    /**
     * Null until setKonzertShow runs and again after deleteInstanzKonzert; resumeKonzert depends
     * on its list order being part order.
     */
    private var konzertShow: List<KonzertEntity>? = null

    // Bricht die Show ab, wenn der User auf Pause klickt
    var isKonzertStoppedByUser = false

    /**
     * resumeKonzert sets this to the 1-based position of the part it is currently playing.
     */
    var Zeiger: Int      = 0
    var konzertStopFlag: Int       = 0
    var Flag2: Int       = 0

    /**
     * savedPage is a 1-based page number and savedTeil a part number; together they are the resume
     * point that resumeKonzert compares against pageEnd.
     */
    private var savedPage: Int = 0
    private var page_end: Int = 0
    private var savedTeil: Int = 0
    private var interval: Int = 0
    private var delay: Int = 0

  private var existierendeTeile = listOf<Int>()

    /**
     * Queries the DAO on every call and returns true only if the part number isn't stored yet. For
     * example, with stored parts [1, 2], prufTeil(3) is true and prufTeil(2) is false.
     */
    suspend fun prufTeil(teil: Int):Boolean  {
        existierendeTeile = konzertDao.getAlleTeile()


            return !existierendeTeile.contains(teil)

    }
fun setKonzertShow(liste: List<KonzertEntity>) {
    // sortedBy returns a new list in ascending teil order and keeps entries with equal teil in
    // their input order, so list index order follows part order.
    konzertShow = liste.sortedBy { it.teil }

}
   fun getAktuellenTeil(): KonzertEntity? {
    // Returns null when no show is set or the index is out of range; note that currentFileIndex is
    // also moved by folder navigation.
    return konzertShow?.getOrNull(currentFileIndex)
    }

   data class KonzertTeil(
        val teil: Int,
        val delay: Int,
        val startPage: Int = 0,
        val endPage: Int = 0,
        val interval: Int = 0
    )

    /**
     * Called from coroutines, so the dialog is posted to the UI thread. If context is not a
     * MainActivity, nothing is shown.
     */
    private fun showDialogBack(message: String) {
        // Der Aufruf kommt aus einer Coroutine, daher muss der Dialog
        // auf dem Main-Thread gestartet werden!
        val activity = context as? MainActivity

        activity?.runOnUiThread {
            // OK hides the Konzert settings layout, recreates the activity, returns the UiManager
            // to its start screen and then closes the dialog.
            AlertDialog.Builder(context)
                .setTitle("ACHTUNG!!!")
                .setMessage(message)
                .setPositiveButton("OK") { dialog, _ ->
                    // 1. Layout ausblenden
                    activity?.apply {
                        // Wir suchen das Layout über seine ID
                        val creationLayout = findViewById<View>(R.id.konzertSettingsLayout)
                        creationLayout?.visibility = View.GONE

                    }

                    // 2. Activity neu erstellen und den Startbildschirm anzeigen
                    activity?.recreate()
                    uiManager.showInitialUI()

                    dialog.dismiss()
                }
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
        }


    }


    /**
     * Zeigt die erste Seite eines einzelnen Dokuments an.
     */
    fun showSingleFile(uri: Uri) {
        // Recorded before loading starts, so the field already points at the new file while the
        // PDF is still loading; folder navigation goes through here for each file.
        currentDocumentUri = uri

        uiManager.showPdfView()

        // FitPolicy.BOTH with fitEachPage scales every page to fit both width and height of the
        // view.
        pdfView.fromUri(uri)
            .enableDoubletap(true)
            .fitEachPage(true)
            .pageFitPolicy(FitPolicy.BOTH)
            .autoSpacing(true)
            .load()
    }

    /**
     * Lädt alle PDF-Dateien in einem Ordner.
     */
    fun loadFolder(uri: Uri) {
        // Cleared first so that an empty, null or failing query never leaves URIs from an earlier
        // folder behind.
        folderUris.clear()
        try {
            // Lists only the direct children of the picked tree; PDFs in subfolders are not found.
            val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
            // If the query returns null, the list stays empty and the "no PDFs" message is shown.
            context.contentResolver.query(
                childrenUri,
                arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE),
                null, null, null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Columns 0 and 1 follow the order of the projection array: document id, then
                    // MIME type.
                    val docId = cursor.getString(0)
                    // Putting the literal first makes a null MIME type compare false instead of
                    // throwing; the match ignores case.
                    if ("application/pdf".equals(cursor.getString(1), ignoreCase = true)) {
                        folderUris.add(DocumentsContract.buildDocumentUriUsingTree(uri, docId))
                    }
                }
            }

            if (folderUris.isNotEmpty()) {
                // UI über den Manager steuern
                uiManager.showFolderUI(context, folderUris.size)
            } else {
                uiManager.showMessage(context.getString(R.string.msg_no_pdfs_found))
            }
        } catch (e: Exception) {
            // Any exception from building the URIs or running the query ends up here; folderUris
            // keeps whatever was added before the failure.
            Log.e("PdfLoader", "Fehler beim Laden des Ordners", e)
            uiManager.showMessage(context.getString(R.string.msg_folder_access_error, e.message ?: "Unknown error"))
        }
    }
    /**
     * Requires a loaded folder and no running countdown, shows a countdown of startDelay, then
     * starts the automatic run at startFileIndex with interval.
     */
    fun startFolderSlideshow(interval: Long, startDelay: Long, startFileIndex: Int) {
        if (folderUris.isEmpty()) {
            uiManager.showMessage("Keine Dateien sind geladen.")
            return
        }
        // 1. Prüfung auf bereits laufenden Countdown
        if (currentSlideshowJob?.isActive == true || isCountdownActive) {
            uiManager.showMessage("Der Countdown läuft bereits..")
            return
        }

        isFolderSlideshow = true       // Man ist im Modus "Ordner"
        isCountdownActive = true

        // 2. Anzeige über die Activity-Instanz holen

        val startCounter = (context as MainActivity).findViewById<TextView>(R.id.startCount)

        // 3. Statusmeldung setzen
        uiManager.showMessage("Starte Anzeige...")
        // Integer division drops the remainder, so 2500 ms gives a 2-second countdown and anything
        // under 1000 ms gives 0, which finishes at once.
        val startDelaySec = startDelay  / 1000

        // 4. Countdown starten
        startCountdown(startDelaySec.toInt(), startCounter) {
            isCountdownActive = false

            // UI für die Wiedergabe aktivieren
            uiManager.showFolderPlayerUI()

            // Cancels any earlier run before the new one is launched, so the two never advance
            // files at the same time.
            slideshowJob?.cancel()
            slideshowJob = CoroutineScope(Dispatchers.Main).launch {
                // The helper object gets the start index, this loader and the interval, and is
                // invoked with the launched coroutine's scope.
                PdfLoaderStartFolderSlideshow(startFileIndex, this@PdfLoader, interval)(this)
            }
        }
    }

    /**
     * Skips the folder and countdown guards and the CountDownTimer; startDelay is handed to the
     * helper unchanged.
     */
    fun startButtonFolderShow(interval: Long, startDelay: Long, startFileIndex: Int) {
        slideshowJob?.cancel()
        slideshowJob = CoroutineScope(Dispatchers.Main).launch {
            PdfLoaderStartButtonFolderShow(startDelay, startFileIndex, this@PdfLoader, interval)(this)
        }
    }

    fun nextFileInFolder() {
        // Cancelling first means a manual skip stops the automatic run.
        slideshowJob?.cancel()
        if (folderUris.isEmpty()) {
            uiManager.showMessage("Es sind keine Dateien geladen.")
            return
        }

        val nextIndex = currentFileIndex + 1

        // At the last file the index stays put and only a message appears; for example, with 5
        // files at index 4, nothing is loaded.
        if (nextIndex < folderUris.size) {
            currentFileIndex = nextIndex
            showSingleFile(folderUris[currentFileIndex])
            // Gets the 0-based index, while the message below shows it 1-based.
            uiManager.forceShowPageCounterFold(currentFileIndex, folderUris.size)

            uiManager.showMessage("Zur nächsten Datei gesprungen: ${currentFileIndex + 1}/${folderUris.size}")
        } else {
            uiManager.showMessage("Anzeige beendet.")
        }
    }

    fun prevFileInFolder() {
        slideshowJob?.cancel()
        if (folderUris.isEmpty()) {
            uiManager.showMessage("Es sind keine Dateien geladen.")
            return
        }

        val prevIndex = currentFileIndex - 1

        // At index 0 nothing is loaded; only the start-of-folder message appears.
        if (prevIndex >= 0) {
            currentFileIndex = prevIndex
            showSingleFile(folderUris[currentFileIndex])
            uiManager.forceShowPageCounterFold(currentFileIndex, folderUris.size)
            uiManager.showMessage("Zur vorherigen Datei gesprungen: ${currentFileIndex + 1}/${folderUris.size}")
        } else {
            uiManager.showMessage("Anfang des Ordners erreicht. Es gibt keine frühere Datei.")
        }
    }

    fun getLastDisplayedFileIndex(): Int {
        return currentFileIndex
    }

    /**
     * Cancelling the timer also prevents its finish callback, so a slideshow still in its
     * countdown never launches. isFolderSlideshow is left as it is.
     */
    fun stopSlideshow() {
        slideshowJob?.cancel()
        slideshowTimer?.cancel()
        isCountdownActive = false
    }

    // Methode, um zu prüfen, ob der Slideshow-Job noch aktiv ist.

    fun isSlideshowRunning(): Boolean {
        // Also true while folder mode is flagged but no job is running.
        return slideshowJob?.isActive == true || isFolderSlideshow
    }

    /**
     * Lädt ein mehrseitiges Dokument.
     */
    fun loadMultiPageDocument(uri: Uri) {
        // Also sets multiPageUri, which is what marks multi-page mode as active for
        // isMultiPageModeActive.
        currentDocumentUri = uri
        multiPageUri = uri

        uiManager.showPdfWithPlayerUI()

        pdfView.fromUri(uri)
            .swipeHorizontal(true)
            .autoSpacing(true)
            .fitEachPage(true)
            .pageFitPolicy(FitPolicy.BOTH)
            .onLoad { pageCount ->
                totalPageCount  = pageCount
                // The player UI only gets the page count once the library has reported it here.
                uiManager.showMultiPageUI(context, pageCount)
            }
            .load()
    }

    /**
     * Startet die Slideshow für das mehrseitige Dokument.
     */
    fun startMultiPageSlideshow(interval: Long, startDelay: Long, startPageIndex: Int) {
        // Refuses to start before onLoad has delivered a page count.
        if (multiPageUri == null || totalPageCount == 0) {
            uiManager.showMessage(context.getString(R.string.msg_no_document_loaded))
            return
        }

        // 1. Prüfung auf bereits laufenden Countdown
       if ((currentSlideshowJob?.isActive == true) || isCountdownActive) {
            uiManager.showMessage(context.getString(R.string.msg_countdown_running))
           return
        }

        isCountdownActive = true
        isSlideshowCurrentlyActive = true

        // 2. Startseite an die Dokument-Grenzen anpassen
        val validatedPageIndex = when {
            // Clamps the start page, e.g. with 10 pages a request for 12 becomes 9 and one for -3
            // becomes 0.
            startPageIndex < 0 -> 0
            startPageIndex >= totalPageCount -> totalPageCount - 1
            else -> startPageIndex
        }

        // 3. Countdown-Anzeige konfigurieren
        // Wir nutzen einen lokalen Context und holen die View aus der Activity
        val countDown = (context as MainActivity).findViewById<TextView>(R.id.startCountMultiPage)

        // 4. Countdown starten
        val startDelaySec = (startDelay / 1000).toInt()

        // Runs when the CountDownTimer finishes; if stopMultiPageSlideshow cancelled the timer
        // first, this never runs.
        startCountdown(startDelaySec, countDown) {
            isCountdownActive = false

            uiManager.showPdfWithPlayerUI()

            slideshowJob?.cancel()
            slideshowJob = CoroutineScope(Dispatchers.Main).launch {
                PdfLoaderStartMultiPageSlideshow(validatedPageIndex, this@PdfLoader, interval)(this)
            }
        }
    }

    /**
     * Works like loadMultiPageDocument but sets no pageFitPolicy and opens the Konzert settings
     * with the page count once loading is done.
     */
    fun loadMultiPageKonzDocument(uri: Uri) {
        currentDocumentUri = uri
        multiPageUri = uri

        uiManager.showKonzertPdf()

        pdfView.fromUri(uri)
            .swipeHorizontal(true)
            .autoSpacing(true)
            .fitEachPage(true)
            .onLoad { pageCount ->
                totalPageCount  = pageCount  // Hier wird die Gesamtseitenzahl gesetzt
                uiManager.showKonzertSettings(context, pageCount)
            }
            .load()
    }

    fun deleteInstanzKonzert() {
        // After this, resumeKonzert only shows its "data not loaded" message.
        konzertShow = null
    }

    fun stopAutomation() {
        isSlideshowCurrentlyActive = false
    }

    /**
     * Takes a 0-based page and stores it 1-based, so savedPage always holds a page number as the
     * user sees it.
     */
    private fun sichereAktuellenStatus(teil: Int, seite: Int) {
        savedPage = seite + 1 // Merkt sich: Hier warst du!
        savedTeil = teil     // Merkt sich: In diesem Teil warst du!
    }

    /**
     * Takes 1-based pages and needs totalPageCount of at least 1, because coerceIn throws
     * IllegalArgumentException on an empty range. Example: with 20 pages, anfangSeite 5 and
     * endSeite 30 give startPage 4 and finalPage 19, so pages 5 to 20 are shown.
     */
    suspend fun startKonzertSlideshow(
        teil: Int,
        delayMs: Int,
        anfangSeite: Int,
        endSeite: Int,
        intervalMs: Int
    ) {
        // Nothing here resets the stop flag, so it has to be cleared before parts can play again.
        if (isKonzertStoppedByUser) return
        isSlideshowCurrentlyActive = true

        isCountdownActive = true
        val startPage = (anfangSeite - 1).coerceIn(0, this.totalPageCount - 1)

        val finalPage = (endSeite - 1).coerceIn(startPage, totalPageCount - 1)
        try {
            // 1. Countdown & UI Initialisierung
            withContext(Dispatchers.Main) {
                // The resume point is set before the countdown, so a stop during the countdown
                // resumes at this part's first page.
                savedPage = startPage + 1
                savedTeil = teil // Merkt sich den aktuellen Teil
                pdfView.jumpTo(startPage, false)

                // Holt die Anzeigen anhand ihrer ID
                val activity = context as? MainActivity
                val countdownKonzert = activity?.findViewById<TextView>(R.id.countdownKonzert)
                // Looked up from the activity; this local shadows the constructor field of the
                // same name.
                val textViewPageCounter = activity?.findViewById<TextView>(R.id.textViewPageCounter)

                // The countdown suspends inside withContext on the main thread. delayMs / 1000
                // truncates, so 3500 ms counts down 3 seconds.
                textViewPageCounter?.text = "Teil $teil - Seite $savedPage"

                // Countdown vor dem Start des Teils
                runCountdown(countdownKonzert, delayMs /1000)
                isCountdownActive = false

                uiManager.hideAllUI()
                pdfView.visibility = View.VISIBLE
                uiManager.showKonzertControl()

            }

            if (startPage > finalPage) {
                return
            }

            var currentPage = startPage

            // Each pass shows a page, records it, then waits intervalMs, so the final page is also
            // held for a full interval. Pages 4 to 6 at 2000 ms take about 6 seconds.
            while (true) {
                // ✅ Haken 1: Wurde gestoppt?
                if (isKonzertStoppedByUser) {
                    break
                }

                // Seite anzeigen
                withContext(Dispatchers.Main) {
                    pdfView.jumpTo(currentPage, true)

                    // Gets the 0-based page index.
                    uiManager.forceShowPageCounter(context, currentPage, totalPageCount)
                }

                // Updated only after the page has been shown, so a pause resumes on the page that
                // was on screen.
                savedPage = currentPage + 1
                savedTeil = teil // Merkt sich den aktuellen Teil

                // Interval warten
                delay(intervalMs.toLong())

                // ✅ Haken 2: Wurde gestoppt?
                if (isKonzertStoppedByUser) {
                    break
                }

                // Abbruch, wenn Ende erreicht ist
                if (currentPage == finalPage) {
                    break
                }
                currentPage++

            }

        } catch (e: CancellationException) {
            // Bei Abbruch den aktuellen Stand merken; savedPage is 1-based, seite 0-based.
            sichereAktuellenStatus(teil, savedPage - 1)
        } finally {
            // When the user stopped playback, the PDF view stays visible on the paused page;
            // otherwise the view closes and the Konzert screen returns.
            isSlideshowCurrentlyActive = false
            withContext(Dispatchers.Main) {
                if (!isKonzertStoppedByUser) {
                    // Dein bekannter Standard-Zustand
                    pdfView.visibility = View.GONE
                    uiManager.hideKonzertControl()
                    uiManager.showKonzert()
                }
            }
        }
    }

    /**
     * Shows seconds down to 1, one second each, and quits early when the stop flag is set. A null
     * view means no wait at all, and zero or negative seconds just hide the view.
     */
    suspend fun runCountdown(textView: TextView?, seconds: Int) {
        if (textView == null) return

        textView.visibility = View.VISIBLE
        var counter = seconds

        while (counter > 0 && !isKonzertStoppedByUser) {
            textView.text = counter.toString()

            // Kurzer Effekt: Zahl wird kurz vergrößert
            textView.scaleX = 1.3f
            // Starts each number at 1.3 times its width and shrinks it back over 200 ms.
            textView.animate().scaleX(1.0f).setDuration(200).start()

            delay(1000)
            counter--
        }

        textView.visibility = View.GONE
    }

    /**
     * Each call creates and starts a new timer; it is not kept in slideshowTimer, so the stop
     * methods do not cancel it.
     */
    fun startCountdownRechnerMan(onComplete: (() -> Unit)? = null) {
        // Wir holen die TextView direkt aus dem UiManager
        val textView = uiManager.getCountdownRechnerMan()


        val timer = PdfLoaderStartCountdownRechnerManTimer(textView, onComplete)
        timer.start()
    }

   /**
    * Plays parts one after another, since each startKonzertSlideshow call suspends until its part
    * ends. Cancellation is rethrown and ends the whole run; any other error is shown and the loop
    * moves on to the next part.
    */
   suspend fun playKonzert(konzerte: List<KonzertEntity>, anzahlTeile: Int) {
        // Wir nutzen eine sichere Schleife, die nur arbeitet, wenn anzahlTeile positiv ist
        if (anzahlTeile < 0) {
            return
        }

        // The range is inclusive: anzahlTeile 3 checks parts 0, 1, 2 and 3. Missing numbers are
        // skipped, and for a duplicate number only the first entry plays.
        for (i in 0..anzahlTeile) {
            // Suche den Teil in der Liste
            val konzertTeil = konzerte.firstOrNull { it.teil == i }

            // Nur ausführen, wenn du in der Liste wirklich einen Eintrag gefunden hast!
            if (konzertTeil != null) {
                try {
                    startKonzertSlideshow(
                        teil = konzertTeil.teil,
                        delayMs = konzertTeil.delay,
                        anfangSeite =  konzertTeil.pageAn,
                        endSeite =  konzertTeil.pageEnd,
                        intervalMs = konzertTeil.interval
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    uiManager.showMessage("Fehler im Teil $i: ${e.message}")
                }
            }
        }
    }

    suspend fun resumeKonzert() {
        val listeKonzert = konzertShow ?: return uiManager.showMessage("Fehler: Daten nicht geladen.")

        // Finds the saved part by its number, so the list does not have to be indexed by part.
        val aktuellerIndex = listeKonzert.indexOfFirst { it.teil == savedTeil }

        if (aktuellerIndex == -1) {
            return uiManager.showMessage("Fehler: Teil $savedTeil nicht gefunden.")
        }

        // Aktuellen Teil prüfen
        val startTeil = listeKonzert[aktuellerIndex]

        // Wenn wir am Ende des aktuellen Teils sind, nimm den nächsten
        val indexZumStarten = if (savedPage < startTeil.pageEnd) {
            // A part counts as unfinished while savedPage is below pageEnd. With pageEnd 12,
            // savedPage 8 resumes that part at page 8, while savedPage 12 moves on to the next
            // part's pageAn.
            aktuellerIndex
        } else {
            val nextIndex = aktuellerIndex + 1
            // If the last part has already finished, this returns without a message.
            if (nextIndex >= listeKonzert.size) return

            // Aktualisiere auch die Tracking-Variable!
            savedTeil = listeKonzert[nextIndex].teil
            savedPage = listeKonzert[nextIndex].pageAn
            nextIndex
        }

        // Loop durch die Liste von dem Startpunkt bis zum Ende
        try {
            for (i in indexZumStarten until listeKonzert.size) {
                val teil = listeKonzert[i]
                Zeiger = i + 1 // Zeiger für Dialog-Logik

                // Only the first resumed part starts at savedPage; every later part starts at its
                // own pageAn.
                val specificStartPage = if (i == indexZumStarten) savedPage else teil.pageAn

                // Starten und auf das Ende warten
                startKonzertSlideshow(teil.teil, teil.delay, specificStartPage, teil.pageEnd, teil.interval)

                // Check für das Dialog-Popup am Schluss
                if (i == listeKonzert.size - 1) {

                    // FINE appears only when the last entry ran to its end. After a pause,
                    // savedPage is lower and no dialog is shown.
                    if (savedPage >= teil.pageEnd) {
                        // Shows the end dialog only when the last entry played through to its
                        // pageEnd.
                        showDialogBack("FINE")                    }
                }
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Coroutine abgebrochen - das ist gewollt, also normaler Exit
            return
        } catch (e: Exception) {
            // Any other error ends the resume loop with a message.
            uiManager.showMessage("Fehler: ${e.message}")
        }
    }

    fun testWert(wert: Int){
        // Only writes the value to the debug log.
        Log.d("TestWert", "Wert ist: $wert")
    }

    fun stopKonzert() {
        // Konzert playback runs in whatever coroutine called playKonzert or resumeKonzert; this
        // cancels only slideshowJob and clears the flags.
        slideshowJob?.cancel()
        slideshowJob = null
        isSlideshowCurrentlyActive = false
        isCountdownActive = false
    }

    /**
     * Restarts without a countdown. The index is clamped, so with 8 pages a start of 10 becomes 7.
     */
    fun resumeMultiPageSlideshow(interval: Long, startPageIndex: Int) {
        var safeIndex = startPageIndex
        if (safeIndex < 0) safeIndex = 0
        else if (safeIndex >= totalPageCount) safeIndex = totalPageCount - 1

        uiManager.showPdfWithPlayerUI()

        slideshowJob?.cancel()
        slideshowJob = CoroutineScope(Dispatchers.Main).launch {
            PdfLoaderResumeMultiPageSlideshow(safeIndex, this@PdfLoader, interval)(this)
        }
    }

    fun startCountdown(delayInSeconds: Int, textView: TextView, onFinish: () -> Unit) {
       textView.visibility = View.VISIBLE

        // CountDownTimer calls back on the main thread; delayInSeconds times 1000 ms with a tick
        // every second.
        val timer = object : CountDownTimer(delayInSeconds * 1000L, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 1500 ms left shows 2 and 400 ms shows 1; the display never shows
                // 0.
                val secondsLeft = (millisUntilFinished / 1000) + 1
                textView.text = "$secondsLeft"
            }

            override fun onFinish() {
                textView.visibility = View.GONE
                // Code ausführen, der nach dem Ende des Timers laufen soll
                onFinish()
            }
        }

        // Stored so that stopSlideshow, stopMultiPageSlideshow and the cleanup methods can cancel
        // it before onFinish fires.
        slideshowTimer = timer
        timer.start()
    }

    // Stoppt die Multi-Page-Slideshow
    fun stopMultiPageSlideshow() {
        slideshowJob?.cancel()
        slideshowTimer?.cancel()
        isSlideshowCurrentlyActive = false
        isCountdownActive = false
    }

    /** Reinigt alle Ressourcen und stoppt Jobs, um Speicherlecks zu vermeiden. */
    fun cleanup() {
        // Keeps currentDocumentUri and currentFileIndex, which only cleanupAndRecycle resets.
        slideshowJob?.cancel()
        slideshowTimer?.cancel()
        folderUris.clear()
        multiPageUri = null
        totalPageCount  = 0
        isFolderSlideshow = false
    }

    fun cleanupAndRecycle() {

        // Releases the loaded document held by the PDF view before the remaining state is reset.
        pdfView.recycle()
        isFolderSlideshow = false
        folderUris = mutableListOf()
        slideshowJob?.cancel()
        slideshowJob = null
        multiPageUri = null
        totalPageCount = 0
        isFolderSlideshow = false
        currentSlideshowJob = null
        isCountdownActive = false
        isSlideshowCurrentlyActive = false
        slideshowTimer?.cancel()
        slideshowTimer = null
        currentDocumentUri = null
        currentFileIndex = 0

        // By now the job and timer fields are null, so these calls only clear the flags again.
        stopSlideshow()
        stopMultiPageSlideshow()
    }
    fun resetRuntimeState() {
        // Keeps multiPageUri and folderUris, so multi-page mode still reports active; but with
        // totalPageCount 0, startMultiPageSlideshow won't start until a reload sets the count
        // again.
        slideshowJob?.cancel()

        totalPageCount  = 0
        isFolderSlideshow = false
    }

    fun isMultiPageModeActive(): Boolean {
        // True from either multi-page loader until cleanup or cleanupAndRecycle clears the URI.
        return multiPageUri != null
    }
}
