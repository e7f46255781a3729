/*
 * Checks hand-drawn notes under Robolectric. The multi-page screen stores notes under flag M with
 * 0-based page numbers; the folder screen stores them under flag F, at page 1 for its one-page
 * file. In both flows the eraser toggle, save, reload and delete are driven through the buttons.
 * The last test uses DrawingView and PathConverter alone to show that strokes carry their page and
 * eraser state and that only the current page's strokes are written or loaded.
 */
package com.pelveno.musikerhelfer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun View.stroke(x: Float, y: Float): Boolean {
        // All three events share one timestamp; the move and up land 30 px right of and below the
        // start point.
        val t = SystemClock.uptimeMillis()
        // Returns true only if the view consumed every event, so a view that ignores touches, as
        // in read mode, yields false.
        return listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_UP to 30f)
            .map { (action, d) ->
                val e = MotionEvent.obtain(t, t, action, x + d, y + d, 0)
                dispatchTouchEvent(e).also { e.recycle() }
            }.all { it }
    }

    /**
     * Blocks on the repository so the test reads what is stored, not what the view shows.
     */
    private fun MainActivity.note(uri: Uri, page: Int, flag: String) =
        runBlocking { noteRepository!!.getNote(uri.toString(), page, flag) }

    private fun MainActivity.color(id: Int) = (findViewById<View>(id).background as ColorDrawable).color

    private fun MainActivity.visible(vararg ids: Int) = ids.all { findViewById<View>(it).visibility == View.VISIBLE }

    private fun MainActivity.strokes() = PathConverter.fromJson(drawingView.getDrawingPathsAsJson())

    @Test
    fun multiPageNotesAreDrawnSavedReloadedAndDeleted() {
        val a = launchApp()
        val uri = Uri.fromFile(makePdf(tmp.root, "m.pdf", 3))
        a.tap(R.id.buttonOpenMultiPage)
        a.pick(uri)
        a.type(R.id.editTextStartDelayMultiPage, "0")
        a.tap(R.id.startMultiPageSlideshowButton)
        a.tap(R.id.buttonStop) // the note-mode button shows once the slideshow stops
        a.tap(R.id.buttonNoteMode)
        assertTrue(a.visible(R.id.drawingView, R.id.buttonClearNote, R.id.buttonSaveNote, R.id.buttonDeleteNotiz))
        // The stroke is consumed, so drawing is on in note mode.
        assertTrue(a.drawingView.stroke(10f, 10f))

        a.tap(R.id.buttonClearNote)
        assertTrue(a.drawingView.isErasing)
        assertEquals(Color.RED, a.color(R.id.buttonClearNote))
        a.tap(R.id.buttonClearNote)
        assertFalse(a.drawingView.isErasing)
        assertEquals(Color.GRAY, a.color(R.id.buttonClearNote))

        a.tap(R.id.buttonSaveNote)
        assertEquals(Color.RED, a.color(R.id.buttonSaveNote))
        // Stored at page 0, while the stroke inside carries pageNumber 1.
        val first = a.note(uri, 0, "M")!!.drawingJson
        assertEquals(listOf(1), PathConverter.fromJson(first).map { it.pageNumber })
        advance(1000)
        // The save button's red lasts about a second before it turns back.
        assertEquals(Color.parseColor("#a3920d"), a.color(R.id.buttonSaveNote))

        a.drawingView.stroke(50f, 50f) // not saved: gone when the page's note reloads
        // The next page starts empty; the unsaved stroke on the first page is dropped.
        a.tap(R.id.buttonAdd)
        assertTrue(a.strokes().isEmpty())
        a.drawingView.stroke(70f, 70f)
        a.tap(R.id.buttonSaveNote)
        // The second page is stored at 1, with stroke pageNumber 2.
        assertEquals(listOf(2), PathConverter.fromJson(a.note(uri, 1, "M")!!.drawingJson).map { it.pageNumber })

        a.tap(R.id.buttonSubtract)
        assertEquals(first, a.drawingView.getDrawingPathsAsJson())

        a.tap(R.id.buttonDeleteNotiz)
        advance(250)
        // One delete tap clears both pages' stored notes and the view.
        assertTrue(a.note(uri, 0, "M") == null && a.note(uri, 1, "M") == null && a.strokes().isEmpty())

        a.tap(R.id.buttonNoteMode)
        assertFalse(a.visible(R.id.drawingView) || a.visible(R.id.buttonSaveNote))
    }

    @Test
    fun folderNotesLoadSaveOnlyChangesHideAndDelete() {
        makePdf(tmp.newFolder("docs"), "a.pdf", 1)
        val a = launchApp()
        a.tap(R.id.selectFolderButton)
        a.pick(folderUri(tmp.root, "docs"))
        a.type(R.id.editTextStartDelayFolder, "0")
        a.tap(R.id.startSlideshowButton)
        a.tap(R.id.buttonStopFolder) // the note-mode button shows once the slideshow stops
        // The stored note is keyed by the URI of the file the loader has open, not by the folder.
        val file = a.pdfLoader.currentDocumentUri!!

        a.tap(R.id.buttonNoteModeNF)
        assertTrue(a.visible(R.id.drawingView, R.id.buttonReadModeNF, R.id.buttonClearNoteNF, R.id.buttonSaveNoteNF, R.id.buttonDeleteNotizNF))
        assertFalse(a.visible(R.id.buttonNoteModeNF))
        a.drawingView.stroke(10f, 10f)
        a.tap(R.id.buttonSaveNoteNF)
        assertEquals(Color.RED, a.color(R.id.buttonSaveNoteNF))
        assertFalse(a.drawingView.hasChanges())
        val saved = a.note(file, 1, "F")!!
        a.tap(R.id.buttonSaveNoteNF) // unchanged: not written again

        a.drawingView.stroke(50f, 50f)
        a.tap(R.id.buttonReadModeNF)
        assertFalse(a.visible(R.id.drawingView, R.id.buttonSaveNoteNF))
        assertTrue(a.visible(R.id.buttonNoteModeNF))
        // In read mode the view ignores touches, so this stroke is not taken.
        assertFalse(a.drawingView.stroke(90f, 90f))
        a.tap(R.id.buttonNoteModeNF)
        // The unsaved stroke at 50,50 is gone, because note mode reloads the stored drawing.
        assertEquals(saved.drawingJson, a.drawingView.getDrawingPathsAsJson())

        a.tap(R.id.buttonClearNoteNF)
        assertTrue(a.drawingView.isErasing)
        assertEquals(Color.RED, a.color(R.id.buttonClearNoteNF))
        a.tap(R.id.buttonClearNoteNF)
        assertEquals(Color.GRAY, a.color(R.id.buttonClearNoteNF))

        a.tap(R.id.buttonDeleteNotizNF)
        assertTrue(a.strokes().isEmpty())
        a.tap(R.id.buttonSaveNoteNF)
        assertEquals("[]", a.note(file, 1, "F")!!.drawingJson)
        // The replace inserts a new row, so the id grows by one.
        assertEquals(saved.id + 1, a.note(file, 1, "F")!!.id)
    }

    @Test
    fun strokesKeepTheirPageAndEraserFlagThroughJsonAndOnlyTheCurrentPageIsSavedOrLoaded() {
        fun view() = DrawingView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        // Enabled so that the strokes below are taken; w is only loaded, never drawn on.
        val v = view().apply { setIsDrawingEnabled(true) }
        v.stroke(10f, 10f)
        // Strokes take the page and eraser state current when they are drawn: two on page 1, the
        // second erasing, then one on page 2.
        v.isErasing = true
        v.stroke(20f, 20f)
        v.currentPageNumber = 2
        v.isErasing = false
        v.stroke(30f, 30f)
        val page2 = v.getDrawingPathsAsJson()
        v.currentPageNumber = 1
        val page1 = v.getDrawingPathsAsJson()
        val strokes = PathConverter.fromJson(page1)
        assertEquals(listOf(false to 1, true to 1), strokes.map { it.isEraser to it.pageNumber })
        assertEquals(PointData(10f, 10f, MotionEvent.ACTION_DOWN), strokes[0].points[0])
        // An eraser stroke is stored with a transparent colour.
        assertEquals(Color.TRANSPARENT, strokes[1].color)
        assertEquals(listOf(2), PathConverter.fromJson(page2).map { it.pageNumber })

        val w = view()
        w.currentPageNumber = 1
        w.setDrawingPathsFromJson(PathConverter.toJson(strokes + PathConverter.fromJson(page2)))
        // Loading mixed pages keeps page 1's strokes, which serialise to the same JSON as the
        // original.
        assertEquals(page1, w.getDrawingPathsAsJson())
        w.currentPageNumber = 2
        // Page 2's stroke is not kept, since it was not the current page when the JSON was loaded.
        assertEquals("[]", w.getDrawingPathsAsJson())
    }
}
