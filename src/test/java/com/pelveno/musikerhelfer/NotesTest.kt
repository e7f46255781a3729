package com.pelveno.musikerhelfer

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.SystemClock
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The picked folder's storage, answering the tree's children query. A plain provider: Robolectric
     * hands the 5-argument query to the provider's own, which DocumentsProvider refuses.
     */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply {
                dir.list()!!.sorted().forEach { newRow().add(Document.COLUMN_DOCUMENT_ID, it).add(Document.COLUMN_MIME_TYPE, "application/pdf") }
            }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<String>?) = 0

        companion object {
            lateinit var dir: File
        }
    }

    private fun View.stroke(x: Float, y: Float): Boolean {
        val t = SystemClock.uptimeMillis()
        return listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_UP to 30f)
            .map { (action, d) ->
                val e = MotionEvent.obtain(t, t, action, x + d, y + d, 0)
                dispatchTouchEvent(e).also { e.recycle() }
            }.all { it }
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(50) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }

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
        a.tap(R.id.buttonNoteMode)
        assertTrue(a.visible(R.id.drawingView, R.id.buttonClearNote, R.id.buttonSaveNote, R.id.buttonDeleteNotiz))
        assertTrue(a.drawingView.stroke(10f, 10f))

        a.tap(R.id.buttonClearNote)
        assertTrue(a.drawingView.isErasing)
        assertEquals(Color.RED, a.color(R.id.buttonClearNote))
        a.tap(R.id.buttonClearNote)
        assertFalse(a.drawingView.isErasing)
        assertEquals(Color.GRAY, a.color(R.id.buttonClearNote))

        a.tap(R.id.buttonSaveNote)
        assertEquals(Color.RED, a.color(R.id.buttonSaveNote))
        waitFor { a.note(uri, 0, "M") != null }
        val first = a.note(uri, 0, "M")!!.drawingJson
        assertEquals(listOf(1), PathConverter.fromJson(first).map { it.pageNumber })
        advance(1000)
        assertEquals(Color.parseColor("#a3920d"), a.color(R.id.buttonSaveNote))

        a.drawingView.stroke(50f, 50f) // not saved: gone when the page's note reloads
        a.tap(R.id.buttonAdd)
        waitFor { a.strokes().isEmpty() }
        a.drawingView.stroke(70f, 70f)
        a.tap(R.id.buttonSaveNote)
        waitFor { a.note(uri, 1, "M") != null }
        assertEquals(listOf(2), PathConverter.fromJson(a.note(uri, 1, "M")!!.drawingJson).map { it.pageNumber })

        a.tap(R.id.buttonSubtract)
        waitFor { a.drawingView.getDrawingPathsAsJson() == first }

        a.tap(R.id.buttonDeleteNotiz)
        advance(250)
        waitFor { a.note(uri, 0, "M") == null && a.note(uri, 1, "M") == null && a.strokes().isEmpty() }

        a.tap(R.id.buttonNoteMode)
        assertFalse(a.visible(R.id.drawingView) || a.visible(R.id.buttonSaveNote))
    }

    @Test
    fun folderNotesLoadSaveOnlyChangesHideAndDelete() {
        Docs.dir = tmp.newFolder("docs")
        makePdf(Docs.dir, "a.pdf", 1)
        makePdf(Docs.dir, "b.pdf", 1) // two: with the start field empty the show starts at index 1
        Robolectric.setupContentProvider(Docs::class.java, "test.docs")
        val a = launchApp()
        a.tap(R.id.selectFolderButton)
        a.pick(DocumentsContract.buildTreeDocumentUri("test.docs", "docs"))
        // The documents' contents (a ParcelFileDescriptor would need java.io opened to Robolectric).
        a.pdfLoader.folderUris.forEach { doc ->
            shadowOf(a.contentResolver).registerInputStreamSupplier(doc) { File(Docs.dir, DocumentsContract.getDocumentId(doc)).inputStream() }
        }
        a.tap(R.id.buttonStartFolder)
        advance(1000)
        val file = a.pdfLoader.currentDocumentUri!!

        a.tap(R.id.buttonNoteModeNF)
        assertTrue(a.visible(R.id.drawingView, R.id.buttonReadModeNF, R.id.buttonClearNoteNF, R.id.buttonSaveNoteNF, R.id.buttonDeleteNotizNF))
        assertFalse(a.visible(R.id.buttonNoteModeNF))
        a.drawingView.stroke(10f, 10f)
        a.tap(R.id.buttonSaveNoteNF)
        assertEquals(Color.RED, a.color(R.id.buttonSaveNoteNF))
        waitFor { a.note(file, 1, "F") != null && !a.drawingView.hasChanges() }
        val saved = a.note(file, 1, "F")!!
        a.tap(R.id.buttonSaveNoteNF) // unchanged: not written again

        a.drawingView.stroke(50f, 50f)
        a.tap(R.id.buttonReadModeNF)
        assertFalse(a.visible(R.id.drawingView, R.id.buttonSaveNoteNF))
        assertTrue(a.visible(R.id.buttonNoteModeNF))
        assertFalse(a.drawingView.stroke(90f, 90f))
        a.tap(R.id.buttonNoteModeNF)
        waitFor { a.drawingView.getDrawingPathsAsJson() == saved.drawingJson }

        a.tap(R.id.buttonClearNoteNF)
        assertTrue(a.drawingView.isErasing)
        assertEquals(Color.RED, a.color(R.id.buttonClearNoteNF))
        a.tap(R.id.buttonClearNoteNF)
        assertEquals(Color.GRAY, a.color(R.id.buttonClearNoteNF))

        a.tap(R.id.buttonDeleteNotizNF)
        assertTrue(a.strokes().isEmpty())
        a.tap(R.id.buttonSaveNoteNF)
        waitFor { a.note(file, 1, "F")?.drawingJson == "[]" }
        assertEquals(saved.id + 1, a.note(file, 1, "F")!!.id)
    }

    @Test
    fun strokesKeepTheirPageAndEraserFlagThroughJsonAndOnlyTheCurrentPageIsSavedOrLoaded() {
        fun view() = DrawingView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val v = view().apply { setIsDrawingEnabled(true) }
        v.stroke(10f, 10f)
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
        assertEquals(Color.TRANSPARENT, strokes[1].color)
        assertEquals(listOf(2), PathConverter.fromJson(page2).map { it.pageNumber })

        val w = view()
        w.currentPageNumber = 1
        w.setDrawingPathsFromJson(PathConverter.toJson(strokes + PathConverter.fromJson(page2)))
        assertEquals(page1, w.getDrawingPathsAsJson())
        w.currentPageNumber = 2
        assertEquals("[]", w.getDrawingPathsAsJson())
    }
}
