/*
 * Drives the main screen through its PDF jobs as a user would: opening one PDF, loading a folder,
 * running the folder and multi-page slideshows, and stepping, stopping and resuming their players.
 * Each test starts a fresh activity with launchApp, writes its PDFs into a temporary folder,
 * answers the picker with pick and moves time only with advance, so every countdown and interval
 * falls due at a known looper time. The private helpers wrap the tap-then-pick order every load
 * needs. Assertions read pdfLoader's state, the page counter and the message line.
 */
package com.pelveno.musikerhelfer

import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfJobsTest {
    // Waits that expect an event carry 50-100 ms slack: the looper clock steps a frame (~15 ms)
    // past some file loads, so later events drift slightly.
    @get:Rule
    val tmp = TemporaryFolder()

    /** A folder with one PDF per entry of [pages] (that many pages each), a text file and a subfolder holding a PDF. */
    private fun folder(name: String, vararg pages: Int): Uri {
        // A folder given no page counts still gets the text file and the subfolder, so the "empty"
        // case proves that neither counts as a PDF.
        val dir = File(tmp.root, name).apply { mkdirs() }
        // Files are named by letter from their index, so folder("songs", 1, 2, 3) gives a.pdf with
        // 1 page, b.pdf with 2 and c.pdf with 3, and Docs lists them in that sorted order.
        pages.forEachIndexed { i, n -> makePdf(dir, "${'a' + i}.pdf", n) }
        File(dir, "notes.txt").writeText("no pdf")
        // sub/inner.pdf must stay out of the list: loadFolderListsOnlyItsPdfs expects exactly the
        // three top-level files, so the folder load is shown not to descend into subfolders.
        makePdf(File(dir, "sub").apply { mkdir() }, "inner.pdf", 1)
        // A tree URI served by the Docs provider, whose document ids are paths under tmp.root,
        // which is why ids read back as "songs/a.pdf".
        return folderUri(tmp.root, name)
    }

    /**
     * The tap must come first: pick answers the activity request that the tap started.
     */
    private fun MainActivity.openFolder(uri: Uri) {
        tap(R.id.selectFolderButton)
        pick(uri)
    }

    private fun MainActivity.openMultiPage(pages: Int) {
        tap(R.id.buttonOpenMultiPage)
        // multi.pdf is written afresh in tmp.root on each call; a plain file URI serves here,
        // unlike folders, which need the provider.
        pick(Uri.fromFile(makePdf(tmp.root, "multi.pdf", pages)))
    }

    /**
     * Parses a document id, so it is only used after folder loads, whose URIs come from Docs.
     */
    private fun MainActivity.docId() = DocumentsContract.getDocumentId(pdfLoader.currentDocumentUri)

    /**
     * Zero-based: while the counter reads "Seite 2 / 4" this is 1.
     */
    private val MainActivity.page get() = pdfLoader.pdfView.currentPage

    /**
     * Folder shows read "n / total"; multi-page shows read "Seite n / total".
     */
    private fun MainActivity.counter() = text(R.id.textViewPageCounter)

    @Test
    fun openOnePdfShowsIt() {
        val activity = launchApp()
        val uri = Uri.fromFile(makePdf(tmp.root, "a.pdf", 3))
        activity.tap(R.id.selectPdfButton)
        activity.pick(uri)
        assertTrue(activity.shown(R.id.pdfView))
        assertEquals(uri, activity.pdfLoader.currentDocumentUri)
        // The page count matches the three pages makePdf wrote, so picking alone loads the whole
        // file.
        assertEquals(3, activity.pdfLoader.pdfView.pageCount)
    }

    @Test
    fun loadFolderListsOnlyItsPdfs() {
        val activity = launchApp()
        // Only notes.txt and sub/inner.pdf are present, so nothing is found and folderUris stays
        // empty.
        activity.openFolder(folder("empty"))
        assertEquals("Keine PDF-Dateien gefunden.", message(activity))
        assertTrue(activity.pdfLoader.folderUris.isEmpty())

        // A second load on the same activity replaces the list with the three ids in name order.
        activity.openFolder(folder("songs", 1, 2, 3))
        assertEquals("3 PDF-Dateien gefunden.", message(activity))
        assertTrue(activity.shown(R.id.folderInfoLayout))
        assertEquals(listOf("songs/a.pdf", "songs/b.pdf", "songs/c.pdf"),
            activity.pdfLoader.folderUris.map { DocumentsContract.getDocumentId(it) })
    }

    @Test
    fun folderSlideshowCountsDownThenShowsEachFile() {
        val activity = launchApp()
        activity.openFolder(folder("songs", 1, 2, 3))
        activity.type(R.id.editTextInterval, "") // falls back to 1000 ms
        activity.type(R.id.editTextStartDelayFolder, "2000")
        // The file number is 1-based: "2" starts the show at b.pdf.
        activity.type(R.id.editTextPageNumberFold, "2")
        activity.tap(R.id.startSlideshowButton)
        assertTrue(activity.shown(R.id.startCount))
        // One second into the 2000 ms delay the countdown reads "2" and nothing is loaded yet.
        advance(1000)
        assertEquals("2", activity.text(R.id.startCount))
        assertNull(activity.pdfLoader.currentDocumentUri)

        // 1050 ms more passes the delay's end: the countdown hides, the folder player shows and
        // b.pdf, file 2 of 3, is loaded.
        advance(1050)
        assertFalse(activity.shown(R.id.startCount))
        assertTrue(activity.shown(R.id.playerButtonsFolderLayout))
        assertEquals("songs/b.pdf", activity.docId())
        assertEquals("2 / 3", activity.counter())
        // One 1000 ms interval later c.pdf, the last file, is shown; the end message comes while
        // c.pdf stays loaded.
        advance(1050)
        assertEquals("songs/c.pdf", activity.docId())
        assertEquals(3, activity.pdfLoader.pdfView.pageCount)
        assertEquals("3 / 3", activity.counter())
        assertEquals("Anzeige ist beendet.", message(activity))
    }

    @Test
    fun folderPlayerStepsStopsAndStartsFromTheEnteredFile() {
        val activity = launchApp()
        activity.openFolder(folder("songs", 1, 2, 3))
        // A 60000 ms interval keeps the timer from moving during the manual steps, and a 0 ms
        // delay loads file 1 within the tap.
        activity.type(R.id.editTextInterval, "60000")
        activity.type(R.id.editTextStartDelayFolder, "0")
        activity.type(R.id.editTextPageNumberFold, "1")
        activity.tap(R.id.startSlideshowButton)
        assertEquals("1 / 3", activity.counter())

        // Back from file 1 is refused with a message and the show stays on file 1.
        activity.tap(R.id.buttonSubtractFolder)
        assertEquals("Anfang des Ordners erreicht. Es gibt keine frühere Datei.", message(activity))
        activity.tap(R.id.buttonAddFolder)
        activity.tap(R.id.buttonAddFolder)
        assertEquals("Zur nächsten Datei gesprungen: 3/3", message(activity))
        // Forward past the last file ends the show but leaves c.pdf loaded, and a step back from
        // there still loads file 2.
        activity.tap(R.id.buttonAddFolder)
        assertEquals("Anzeige beendet.", message(activity))
        assertEquals("songs/c.pdf", activity.docId())
        activity.tap(R.id.buttonSubtractFolder)
        assertEquals("Zur vorherigen Datei gesprungen: 2/3", message(activity))
        assertEquals("2 / 3", activity.counter())

        // Stopping writes the current file number back into the start field, so the next start
        // resumes at file 2.
        activity.tap(R.id.buttonStopFolder)
        assertEquals("2", activity.text(R.id.editTextPageNumberFold))
        activity.type(R.id.editTextInterval, "3000")
        // The player's start takes the new 3000 ms interval: b.pdf is loaded within 1050 ms, c.pdf
        // about 3 s later, and that ends the show.
        activity.tap(R.id.buttonStartFolder)
        advance(1050)
        assertEquals("songs/b.pdf", activity.docId())
        assertEquals("2 / 3", activity.counter())
        advance(3050)
        assertEquals("songs/c.pdf", activity.docId())
        assertEquals("Anzeige beendet.", message(activity))
    }

    @Test
    fun backDuringACountdownAndCleanupStopTheShow() {
        val activity = launchApp()
        activity.openFolder(folder("songs", 1, 2))
        activity.type(R.id.editTextStartDelayFolder, "2000")
        activity.tap(R.id.startSlideshowButton)
        advance(1000)
        // Back one second into the 2000 ms countdown cancels it: two seconds later, past the
        // delay's end, nothing is loaded and the folder settings still show.
        activity.back()
        advance(2000)
        assertNull(activity.pdfLoader.currentDocumentUri)
        assertTrue(activity.shown(R.id.folderInfoLayout))
        activity.type(R.id.editTextStartDelayFolder, "1000")
        // The cancelled countdown does not block a new start, and a 1000 ms delay loads file 1.
        activity.tap(R.id.startSlideshowButton)
        assertEquals("Starte Anzeige...", message(activity))
        advance(1050)
        assertEquals("songs/a.pdf", activity.docId())

        val multi = launchApp()
        multi.openMultiPage(3)
        multi.type(R.id.editTextStartDelayMultiPage, "2000")
        multi.tap(R.id.startMultiPageSlideshowButton)
        multi.back() // recreates the screen
        advance(3000)
        // The start that was pending before back never shows the PDF view on the recreated screen.
        assertEquals(View.GONE, multi.findViewById<View>(R.id.pdfView).visibility)

        val running = launchApp()
        running.openMultiPage(3)
        running.type(R.id.editTextStartDelayMultiPage, "0")
        running.tap(R.id.startMultiPageSlideshowButton)
        advance(1050)
        assertEquals("Seite 2 / 3", running.counter())
        // cleanupAndRecycle halts the page timer: three seconds later the counter is still at page
        // 2.
        running.pdfLoader.cleanupAndRecycle()
        advance(3000)
        assertEquals("Seite 2 / 3", running.counter())
    }

    @Test
    fun multiPageSlideshowFlipsPagesThenReturnsToStart() {
        val activity = launchApp()
        // The start button is shown only once a document has loaded: no tap reaches this refusal.
        activity.findViewById<View>(R.id.startMultiPageSlideshowButton).performClick()
        assertEquals("Kein Dokument geladen.", message(activity))

        activity.openMultiPage(4)
        // Loading reports the page count and opens the multi-page settings.
        assertEquals("Das Dokument hat 4 Seiten.", message(activity))
        assertTrue(activity.shown(R.id.multiPageLayout))
        activity.type(R.id.editTextMultiPageInterval, "2000")
        activity.type(R.id.editTextStartDelayMultiPage, "1000")
        // The start page is 1-based: "2" shows view index 1.
        activity.type(R.id.editTextPageNumber, "2")
        activity.tap(R.id.startMultiPageSlideshowButton)
        assertTrue(activity.shown(R.id.startCountMultiPage))
        advance(1050)
        assertFalse(activity.shown(R.id.startCountMultiPage))
        assertTrue(activity.shown(R.id.playerButtonsLayout))
        assertEquals(1, activity.page)
        assertEquals("Seite 2 / 4", activity.counter())
        // Each 2000 ms interval turns one page, to index 2 and then the last page, 4 of 4.
        advance(2050)
        assertEquals(2, activity.page)
        advance(2050)
        assertEquals("Seite 4 / 4", activity.counter())
        // One interval after the last page the done message appears; one more and the screen
        // returns to the main buttons with the PDF view hidden.
        advance(2050)
        assertEquals("Dokument vollständig angezeigt.", message(activity))
        advance(2050)
        assertTrue(activity.shown(R.id.mainButtonsLayout))
        assertFalse(activity.shown(R.id.pdfView))
    }

    @Test
    fun multiPagePlayerStopsStepsAndResumes() {
        val activity = launchApp()
        activity.openMultiPage(4)
        activity.type(R.id.editTextMultiPageInterval, "1000")
        activity.type(R.id.editTextStartDelayMultiPage, "0")
        activity.tap(R.id.startMultiPageSlideshowButton)
        advance(1050)
        // Stop keeps the page and halts the timer: three seconds later the index is still 1.
        activity.tap(R.id.buttonStop)
        assertEquals("Slideshow gestoppt. Notizmodus verfügbar.", message(activity))
        assertEquals("Seite 2 / 4", activity.counter())
        advance(3000)
        assertEquals(1, activity.page)

        // Subtract stops at the first page: two taps from index 1 end at 0.
        repeat(2) { activity.tap(R.id.buttonSubtract) }
        assertEquals(0, activity.page)
        assertEquals("Seite 1 / 4", activity.counter())
        // Add stops at the last page: four taps from index 0 end at 3.
        repeat(4) { activity.tap(R.id.buttonAdd) }
        assertEquals(3, activity.page)
        assertEquals("Seite 4 / 4", activity.counter())
        activity.tap(R.id.buttonSubtract)
        assertEquals("Seite 3 / 4", activity.counter())

        // Start resumes from the page on screen, index 2; one interval turns to 3 and the next
        // ends the document.
        activity.tap(R.id.buttonStart)
        assertEquals(2, activity.page)
        advance(1050)
        assertEquals(3, activity.page)
        advance(1050)
        assertEquals("Dokument vollständig angezeigt.", message(activity))
    }

    @Test
    fun folderRefusalsAndStartFallbacks() {
        val activity = launchApp()
        // The folder screen and player are shown only with files loaded: no tap reaches these refusals.
        activity.findViewById<View>(R.id.startSlideshowButton).performClick()
        assertEquals("Keine Dateien sind geladen.", message(activity))
        activity.findViewById<View>(R.id.buttonAddFolder).performClick()
        assertEquals("Es sind keine Dateien geladen.", message(activity))

        activity.openFolder(folder("songs", 1, 2, 3))
        activity.type(R.id.editTextInterval, "x") // 1000 ms
        activity.type(R.id.editTextStartDelayFolder, "") // 5000 ms
        activity.type(R.id.editTextPageNumberFold, "0") // file 1
        activity.tap(R.id.startSlideshowButton)
        // A second start during the countdown is refused and does not restart it: the 5000 ms
        // fallback delay still ends between 4900 and 5100 ms.
        activity.tap(R.id.startSlideshowButton)
        assertEquals("Der Countdown läuft bereits..", message(activity))
        advance(4900)
        assertNull(activity.pdfLoader.currentDocumentUri)
        advance(200)
        assertEquals("songs/a.pdf", activity.docId())
        // 2100 ms at the 1000 ms fallback interval moves two files on, from a.pdf to c.pdf.
        advance(2100)
        assertEquals("songs/c.pdf", activity.docId())

        activity.type(R.id.editTextPageNumberFold, "") // the player's start falls back to file 1
        activity.tap(R.id.buttonStartFolder)
        advance(1050)
        assertEquals("songs/a.pdf", activity.docId())
        assertEquals("1 / 3", activity.counter())
    }

    @Test
    fun multiPageStartPageIsClampedAndDelayFallsBack() {
        val activity = launchApp()
        activity.openMultiPage(3)
        activity.type(R.id.editTextStartDelayMultiPage, "1000")
        // A start page past the end, 9 of 3, is clamped to the last page.
        activity.type(R.id.editTextPageNumber, "9")
        activity.tap(R.id.startMultiPageSlideshowButton)
        activity.tap(R.id.startMultiPageSlideshowButton)
        assertEquals("Der Countdown läuft bereits.", message(activity))
        advance(1050)
        assertEquals("Seite 3 / 3", activity.counter())
        activity.tap(R.id.buttonStop)
        activity.back() // back to the multi-page settings

        // Zero is raised to the first page.
        activity.type(R.id.editTextPageNumber, "0")
        activity.tap(R.id.startMultiPageSlideshowButton)
        advance(1050)
        assertEquals("Seite 1 / 3", activity.counter())
        activity.tap(R.id.buttonStop)
        activity.back()

        activity.type(R.id.editTextStartDelayMultiPage, "") // 5000 ms
        activity.type(R.id.editTextPageNumber, "2")
        activity.tap(R.id.startMultiPageSlideshowButton)
        // Until the 5000 ms fallback delay ends the view stays at index 0; just after it, start
        // page 2 shows index 1.
        advance(4900)
        assertEquals(0, activity.page)
        advance(200)
        assertEquals(1, activity.page)
    }
}
