/*
 * Covers the concert tool's timing screens and the order in which back leaves screens. openRechner
 * reaches the sound timer the way a user would; the sound timer then reads a scripted fake
 * microphone on its listening thread, so that test both sleeps in real time and idles the looper.
 * The manual stopwatch runs on the looper clock and is moved with advance. The last test checks
 * that back leaves note mode, then the running slideshow, then the PDF view, before the activity
 * finishes.
 */
package com.pelveno.musikerhelfer

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

@RunWith(RobolectricTestRunner::class)
class TimerAndBackTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** Start screen → Konzert → concert PDF → "Rechner" screen. */
    private fun openRechner(): MainActivity {
        val activity = launchApp()
        activity.tap(R.id.buttonKonzert)
        // Each call writes k.pdf with two pages; the pick must follow the tap on buttonKonzert
        // that opened the picker.
        activity.pick(Uri.fromFile(makePdf(tmp.root, "k.pdf", 2)))
        assertTrue(activity.shown(R.id.konzertSettingsLayout))
        activity.tap(R.id.buttonStream)
        assertTrue(activity.shown(R.id.konzertRechner))
        return activity
    }

    @Test
    fun soundTimerMeasuresFromFirstToLastLoudBlockAfterTheSilenceGrace() {
        val activity = openRechner()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Per read: loud or quiet, and how long the block takes. A short pause does not stop it.
        val plan = listOf(false, true, true, false, false, true)
        // The values the test thread checks are atomics because the fake source is read on the
        // listening thread.
        var reads = 0
        val firstLoud = AtomicLong()
        val lastLoud = AtomicLong()
        val readsDone = AtomicInteger()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                val loud = plan.getOrElse(reads++) { false }
                // Planned reads take 100 ms and later ones 50 ms, so the loud span runs from the
                // end of read 2 to the end of read 6, about 400 ms, across a two-read quiet gap.
                Thread.sleep(if (reads <= plan.size) 100 else 50)
                // Loud and quiet blocks differ only in amplitude, 1000 against 20.
                data.fill(if (loud) 1000 else 20, offset, offset + size)
                if (loud) {
                    lastLoud.set(System.currentTimeMillis())
                    // compareAndSet keeps the first loud time; later loud reads move only
                    // lastLoud.
                    firstLoud.compareAndSet(0, lastLoud.get())
                }
                readsDone.incrementAndGet()
                return size
            }
        })
        activity.tap(R.id.buttonStartRechner)
        assertEquals("Läuft...", activity.text(R.id.buttonStartRechner))
        assertFalse(activity.findViewById<View>(R.id.buttonStartRechner).isEnabled)

        var shownAt = 0L
        // Polls up to 400 times, idling the looper and sleeping 20 ms when there is no result yet,
        // about 8 s of real time in all.
        repeat(400) {
            if (shownAt == 0L) {
                idle()
                if (activity.text(R.id.countdownErgebnis).startsWith("Dauer")) shownAt = System.currentTimeMillis()
                else Thread.sleep(20)
            }
        }
        assertTrue("no result", shownAt > 0)
        // The result appears only after more than 3000 ms of quiet since the last loud block.
        assertTrue(shownAt - lastLoud.get() > 3000)
        val ms = Regex("Dauer: (\\d+) ms").matchEntire(activity.text(R.id.countdownErgebnis))!!.groupValues[1].toLong()
        // The reported span reaches at least from the first to the last loud block, less 50 ms of
        // slack, and stays under 3000 ms, so the closing silence is not counted.
        assertTrue("$ms", ms >= 350 && ms < 3000 && ms >= lastLoud.get() - firstLoud.get() - 50)
        // The running display counts on into the silence, as mm:ss:mmm.
        val (m, s, milli) = Regex("(\\d\\d):(\\d\\d):(\\d{3})").matchEntire(activity.text(R.id.countdownRechner))!!.destructured
        // The parsed display, for example "00:03:412" as 3412 ms, must exceed the result by about
        // the silence grace.
        assertTrue(m.toLong() * 60000 + s.toLong() * 1000 + milli.toLong() > ms + 2900)

        assertEquals("Start Monitoring", activity.text(R.id.buttonStartRechner))
        assertTrue(activity.findViewById<View>(R.id.buttonStartRechner).isEnabled)
        activity.tap(R.id.buttonStartRechner)
        assertEquals("Höre zu...", activity.text(R.id.countdownRechner))
        assertEquals("Läuft...", activity.text(R.id.buttonStartRechner))
        // Disabled while listening, so no tap reaches the toggle's stop half; it ends the listening thread.
        activity.findViewById<View>(R.id.buttonStartRechner).performClick()
        // Counting reads before and after 200 ms of real time shows that no read finishes once the
        // listening ends.
        val readsAtStop = readsDone.get()
        Thread.sleep(200)
        assertEquals("a read after the recorder was released", readsAtStop, readsDone.get())
        idle()
        // Nothing was loud in this second session, so the first session's time is not shown again.
        assertEquals("Dauer: 0 ms", activity.text(R.id.countdownErgebnis))

        activity.tap(R.id.buttonStartRechner)
        activity.tap(R.id.buttonBack) // leaves the screen before any sound
        // Back during listening also ends the reads: the count holds over 200 ms.
        val readsAtBack = readsDone.get()
        Thread.sleep(200)
        assertEquals("the microphone is still read", readsAtBack, readsDone.get())
    }

    @Test
    fun soundTimerWithRefusedPermissionSaysSo() {
        val activity = openRechner()
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO)
        activity.tap(R.id.buttonStartRechner)
        val request = shadowOf(activity).lastRequestedPermission
        // With permission denied the tap asks for RECORD_AUDIO; the answer is sent by hand, as the
        // system dialog would send it, and the result line reports the refusal.
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("Fehler: Mikrofon-Berechtigung verweigert.", activity.text(R.id.countdownErgebnis))
    }

    @Test
    fun manualStopwatchCountsDownThenUpAndStops() {
        val activity = openRechner()
        activity.tap(R.id.buttonManuell)
        assertTrue(activity.shown(R.id.konzertRechnerMan))
        // On a device the first tick comes a moment after the tap (4999 ms left shows "5").
        activity.findViewById<View>(R.id.buttonStartRechnerMan).performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        idle()
        val seen = mutableListOf(activity.text(R.id.countdownRechnerMan))
        // Five ticks, one per second, show 5 down to 1; the next second reaches 00:00 and the
        // display then counts up as mm:ss.
        repeat(4) { advance(1000); seen += activity.text(R.id.countdownRechnerMan) }
        assertEquals(listOf("5", "4", "3", "2", "1"), seen)
        advance(1000)
        assertEquals("00:00", activity.text(R.id.countdownRechnerMan))
        advance(1000)
        assertEquals("00:01", activity.text(R.id.countdownRechnerMan))
        advance(1000)
        assertEquals("00:02", activity.text(R.id.countdownRechnerMan))
        // 123 s more from 00:02 makes 125 s, shown as 02:05.
        advance(123_000)
        assertEquals("02:05", activity.text(R.id.countdownRechnerMan))
        // Stop shows the elapsed time in ms, enables start again and freezes the display, which
        // still reads 02:05 two seconds later.
        activity.tap(R.id.buttonStopMan)
        assertTrue(Regex("\\d+ ms").matches(activity.text(R.id.countdownErgebnisMan)))
        assertTrue(activity.findViewById<View>(R.id.buttonStartRechnerMan).isEnabled)
        advance(2000)
        assertEquals("02:05", activity.text(R.id.countdownRechnerMan))
    }

    @Test
    fun backLeavesNoteModeThenSlideshowThenPdfViewThenCloses() {
        val uri = Uri.fromFile(makePdf(tmp.root, "m.pdf", 6))
        val activity = launchApp()
        activity.tap(R.id.buttonOpenMultiPage)
        activity.pick(uri)
        activity.type(R.id.editTextStartDelayMultiPage, "1000")
        activity.tap(R.id.startMultiPageSlideshowButton)
        // 1500 ms passes the 1000 ms delay, so the player is up before stop.
        advance(1500)
        activity.tap(R.id.buttonStop)
        activity.tap(R.id.buttonNoteMode)
        assertTrue(activity.shown(R.id.buttonSaveNote))

        // The first back leaves note mode only and keeps the PDF view.
        activity.back()
        assertFalse(activity.shown(R.id.buttonSaveNote))
        assertTrue(activity.shown(R.id.pdfView))

        activity.tap(R.id.buttonStart)
        advance(1000)
        // Back during a running slideshow stops it: the page holds over 3 s and the multi-page
        // settings return while the activity stays open.
        activity.back()
        val page = activity.pdfLoader.pdfView.currentPage
        advance(3000)
        assertEquals(page, activity.pdfLoader.pdfView.currentPage)
        assertTrue(activity.shown(R.id.multiPageLayout))
        assertFalse(activity.shown(R.id.pdfView))
        assertFalse(activity.isFinishing)

        val single = launchApp()
        single.tap(R.id.selectPdfButton)
        single.pick(uri)
        // For a single PDF, back first closes the view to the main buttons; only a back from the
        // main buttons finishes the activity.
        single.back()
        assertFalse(single.shown(R.id.pdfView))
        assertTrue(single.shown(R.id.mainButtonsLayout))
        assertFalse(single.isFinishing)
        single.back()
        assertTrue(single.isFinishing)
    }
}
