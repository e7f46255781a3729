/*
 * Drives the concert screen of MainActivity under Robolectric. It covers validating the five
 * fields of a part, storing parts, playing them in teil order with their delays and intervals,
 * stopping and resuming, deleting the plan, and leaving by back, cancel or recreation. Two tests
 * also check activation codes. waitFor polls for the outcome of a tap, and rows reads the konzert
 * table straight from the database file to check what was stored.
 */
package com.pelveno.musikerhelfer

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RunWith(RobolectricTestRunner::class)
class KonzertTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Waits, bounded, for the Room work that the last tap started on Dispatchers.IO. */
    private fun waitFor(cond: () -> Boolean) {
        // Runs at most 250 rounds with 20 ms sleeps, about 5 seconds, before the final check fails
        // the test.
        repeat(250) { idle(); if (cond()) return; Thread.sleep(20) }
        assertTrue("timed out", cond())
    }

    /**
     * Returns null when no dialog was shown or the latest one was dismissed, so a stale dialog
     * never matches.
     */
    private fun dialogText(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The konzert table as (teil, delay, pageAn, pageEnd, interval) rows, by teil. */
    private fun rows(a: MainActivity) =
        SQLiteDatabase.openDatabase(a.getDatabasePath("notes_database").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT teil, delay, pageAn, pageEnd, interval FROM konzert ORDER BY teil", null).use { c ->
                List(c.count) { c.moveToNext(); List(5) { c.getInt(it) } }
            }
        }

    /** Opens the concert screen on a PDF of [pages] pages, as the Konzert button does in the trial. */
    private fun openKonzert(a: MainActivity, pages: Int) {
        a.tap(R.id.buttonKonzert)
        a.pick(Uri.fromFile(makePdf(tmp.root, "k.pdf", pages)))
    }

    /**
     * zip pairs values with fields in the order teil, delay, pageAn, pageEnd, interval; fewer
     * values leave the remaining fields untouched.
     */
    private fun fill(a: MainActivity, vararg v: String) =
        listOf(R.id.etTeil, R.id.etDelay, R.id.etPageAn, R.id.etPageEnd, R.id.etInterval).zip(v).forEach { (id, s) -> a.type(id, s) }

    /** Fills the five fields and taps save. */
    private fun save(a: MainActivity, vararg v: String) {
        fill(a, *v)
        a.tap(R.id.buttonSaveKonzert)
    }

    private fun saveOk(a: MainActivity, vararg v: String) {
        save(a, *v)
        // Waits for the success message naming the saved teil, so the row is stored before the
        // next step.
        waitFor { message(a) == "Teil ${v[0]} gespeichert" }
    }

    private fun counter(a: MainActivity) = a.text(R.id.textViewPageCounter)

    @Test
    fun konzertPlanIsSavedPlayedStoppedAndResumed() {
        val a = launchApp()
        openKonzert(a, 6)
        assertTrue(a.shown(R.id.konzertSettingsLayout))
        assertEquals("Das Dokument hat 6 Seiten.", message(a))
        saveOk(a, "2", "1000", "5", "6", "1000")
        saveOk(a, "1", "2000", "2", "3", "1000")
        // rows sorts by teil, so teil 1 comes first although it was saved second.
        assertEquals(listOf(listOf(1, 2000, 2, 3, 1000), listOf(2, 1000, 5, 6, 1000)), rows(a))

        a.tap(R.id.buttonPlayKonzert)
        waitFor { a.shown(R.id.countdownKonzert) }
        // Teil 1 plays first, and its 2000 ms delay shows as a countdown of 2.
        assertEquals("2", a.text(R.id.countdownKonzert))
        advance(2000)
        assertEquals("Seite 2 / 6", counter(a))
        // The counter is 1-based while pdfView.currentPage is 0-based, so page 2 is index 1.
        assertEquals(1, a.pdfLoader.pdfView.currentPage)
        a.tap(R.id.buttonStopKonzert)
        advance(5000)
        assertEquals("Seite 2 / 6", counter(a))
        assertNull(dialogText())
        assertTrue(a.findViewById<View>(R.id.buttonStartKonzert).isEnabled)

        a.tap(R.id.buttonStartKonzert)
        // Expected times from start: page 2 holds until 3000 ms, matching teil 1's 2000 ms delay
        // plus its 1000 ms interval. Page 3 lasts 2000 ms, its interval plus teil 2's 1000 ms
        // delay. Pages 5 and 6 follow 1000 ms apart, and FINE shows 1000 ms after page 6.
        advance(2000)
        assertEquals("Seite 2 / 6", counter(a))
        advance(1000)
        assertEquals("Seite 3 / 6", counter(a))
        advance(2000)
        assertEquals("Seite 5 / 6", counter(a))
        advance(1000)
        assertEquals("Seite 6 / 6", counter(a))
        advance(1000)
        assertEquals("FINE", dialogText())
    }

    @Test
    fun savingRefusesEmptyFieldsNoDocumentAndAnExistingTeil() {
        val a = launchApp()
        fill(a, "1", "0", "1", "1", "1000")
        // The concert screen shows only once a PDF is picked: no tap reaches this refusal.
        a.findViewById<View>(R.id.buttonSaveKonzert).performClick()
        assertEquals("Sie haben keine Datei ausgewählt!", message(a))

        openKonzert(a, 3)
        val good = listOf("1", "0", "1", "2", "1000")
        // Six refused inputs: each of the five fields blanked in turn, plus teil 0 with the other
        // values valid; delay 0 stays accepted throughout.
        val bad = good.indices.map { i -> good.toMutableList().also { it[i] = "" } } + listOf(listOf("0", "0", "1", "2", "1000"))
        for (v in bad) {
            save(a, *v.toTypedArray())
            // The offending values serve as the assertion message, so a failure names the case.
            assertEquals(v.toString(), "Bitte füllen Sie alle Felder korrekt aus (Zahlen größer 0)!", dialogText())
            // Dismissed so that the next round's dialogText reads a new dialog, not this one.
            ShadowDialog.getLatestDialog().dismiss()
        }

        saveOk(a, "1", "0", "1", "2", "1000")
        // The same teil 1 with other values is refused, and the table still holds only the first
        // row.
        save(a, "1", "500", "3", "3", "500")
        waitFor { dialogText() == "Teil 1 existiert bereits!" }
        assertEquals(listOf(listOf(1, 0, 1, 2, 1000)), rows(a))
    }

    @Test
    fun deleteEmptiesThePlanAndAnEmptyPlanIsNotPlayed() {
        val a = launchApp()
        openKonzert(a, 3)
        saveOk(a, "1", "0", "1", "2", "1000")
        a.tap(R.id.buttonDeleteKonzert)
        waitFor { dialogText() == "Der Ablaufplan wurde erfolgreich gelöscht." }
        assertEquals(emptyList<List<Int>>(), rows(a))
        ShadowDialog.getLatestDialog().dismiss()

        a.tap(R.id.buttonPlayKonzert)
        waitFor { dialogText() == "Kein Ablaufplan gefunden." }
        // Playing an empty plan only shows the message, and the play button stays usable.
        assertTrue(a.findViewById<View>(R.id.buttonPlayKonzert).isEnabled)
    }

    @Test
    fun backAndCancelReturnToTheStartScreen() {
        // A controller is kept because leaving the screen yields a new activity, and
        // controller.get then returns that new instance.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        openKonzert(a, 3)
        a.tap(R.id.buttonBackKonzert)
        val b = controller.get()
        assertNotSame(a, b)
        assertTrue(b.shown(R.id.mainButtonsLayout))
        assertFalse(b.shown(R.id.konzertSettingsLayout))

        openKonzert(b, 3)
        saveOk(b, "1", "0", "1", "3", "1000")
        b.tap(R.id.buttonPlayKonzert)
        waitFor { b.shown(R.id.konzertControlLayout) }
        // Cancelling mid-concert also yields a new activity on the start screen, and 5 seconds
        // later no FINE or error dialog appears from the abandoned plan.
        b.tap(R.id.buttonAbbrechen)
        val c = controller.get()
        assertNotSame(b, c)
        assertTrue(c.shown(R.id.mainButtonsLayout))
        assertFalse(c.shown(R.id.pdfView))
        advance(5000)
        assertNull(dialogText())
    }

    @Test
    fun aConcertCancelledWithItsScreenEndsWithoutErrorsOrFine() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        openKonzert(a, 3)
        saveOk(a, "1", "0", "1", "3", "1000")
        saveOk(a, "2", "0", "3", "3", "1000")
        a.tap(R.id.buttonPlayKonzert)
        waitFor { counter(a) == "Seite 1 / 3" }
        controller.recreate() // as the system does on a rotation
        // After recreation the old instance still shows the start message for two parts, and no
        // dialog is raised.
        advance(5000)
        assertEquals("Starte Ablaufplan: 2 Teile werden geladen.", message(a))
        assertNull(dialogText())
    }

    @Test
    fun aPartCancelledMidwayResumesAtTheInterruptedPage() {
        val a = launchApp()
        openKonzert(a, 4)
        // The plan is set and the part started directly, bypassing the buttons, so cancelling the
        // job interrupts the part at a known page.
        a.pdfLoader.setKonzertShow(listOf(KonzertEntity(teil = 1, delay = 0, pageAn = 1, pageEnd = 4, interval = 1000)))
        val job = CoroutineScope(Dispatchers.Main).launch { a.pdfLoader.startKonzertSlideshow(1, 0, 1, 4, 1000) }
        // 1050 ms covers page 1 plus one 1000 ms interval, landing on page 2.
        advance(1050)
        assertEquals("Seite 2 / 4", counter(a))
        job.cancel()
        CoroutineScope(Dispatchers.Main).launch { a.pdfLoader.resumeKonzert() }
        // Resuming shows the interrupted page 2 again at once, then page 3 after one more
        // interval.
        idle()
        assertEquals("Seite 2 / 4", counter(a))
        advance(1000)
        assertEquals("Seite 3 / 4", counter(a))
    }

    @Test
    fun partsPlayByTeilWithTheirPagesClampedIntoTheDocument() {
        val a = launchApp()
        openKonzert(a, 3)
        // Teil 2 spans 0 to 99 and teil 1 starts at 9, both outside a 3-page document.
        saveOk(a, "2", "0", "0", "99", "1000")
        saveOk(a, "1", "0", "9", "2", "1000")
        a.tap(R.id.buttonPlayKonzert)
        // Teil 1 plays first, and its start 9 appears as page 3. After it, teil 2's range appears
        // as pages 1 to 3, one second each, then FINE.
        waitFor { counter(a) == "Seite 3 / 3" }
        val seen = List(3) { advance(1000); counter(a) }
        assertEquals(listOf("Seite 1 / 3", "Seite 2 / 3", "Seite 3 / 3"), seen)
        advance(1000)
        assertEquals("FINE", dialogText())
    }

    @Test
    fun resumeAfterAPartsLastPageGoesOnWithTheNextPart() {
        val a = launchApp()
        openKonzert(a, 3)
        saveOk(a, "1", "0", "1", "2", "1000")
        saveOk(a, "2", "0", "3", "3", "1000")
        a.tap(R.id.buttonPlayKonzert)
        waitFor { counter(a) == "Seite 1 / 3" }
        advance(1000)
        a.tap(R.id.buttonStopKonzert)
        advance(1000)
        assertEquals("Seite 2 / 3", counter(a))
        a.tap(R.id.buttonStartKonzert)
        // Start shows teil 2's page 3 at once rather than repeating page 2.
        assertEquals("Seite 3 / 3", counter(a))
        advance(1000)
        assertEquals("FINE", dialogText())
    }

    @Test
    fun activationRefusesWrongAndMalformedCodesAndStoresNothing() {
        val a = launchApp()
        a.tap(R.id.buttonAktiv)
        assertTrue(a.shown(R.id.layoutActivation))
        assertFalse(a.shown(R.id.mainButtonsLayout))
        // The refused codes are five 5-digit blocks, an empty string, letters, and a code whose
        // last block has four digits.
        for (code in listOf("12345-12345-12345-12345-11111", "", "ABC", "12345-12345-12345-12345-1111")) {
            a.type(R.id.editTextActivationCode, code)
            a.tap(R.id.buttonSubmitCode)
            assertEquals(code, "Ungültiger Aktivierungscode. Bitte erneut versuchen.", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
        }
        // No is_activated key is written to the AppConfig preferences on any refusal.
        assertFalse(a.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).contains("is_activated"))
        assertTrue(a.shown(R.id.layoutActivation))
    }

    @Test
    fun licenseValidatorRefusesBadLengthSeparatorsAndIndexDigits() {
        val blocks = "12345-12345-12345-12345-"
        // Each entry departs from five dash-separated 5-digit blocks in one way: no separators, a
        // 6-digit last block, underscores, or letters in the first block. Other entries put a
        // letter or a 0 in the last block's second or fifth place, a 5 in its second place, or a 6
        // in its fifth place.
        val refused = listOf(
            "", "1234512345123451234511", blocks + "111111", blocks.replace('-', '_') + "11111",
            blocks + "1A111", blocks + "10111", blocks + "15111",
            blocks + "1111A", blocks + "11110", blocks + "11116",
            "ABCDE-12345-12345-12345-11111"
        )
        for (code in refused) assertFalse(code, LicenseValidator.isLicenseValid(code))
    }
}
