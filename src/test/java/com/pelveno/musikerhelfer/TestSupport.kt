package com.pelveno.musikerhelfer

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

// Shared steps for the tests: PDFs made with PDFBox, the app started as the launcher does,
// taps, the system picker's answer, the system's storage and the main looper's clock.

fun makePdf(dir: File, name: String, pages: Int): File {
    val file = File(dir, name)
    PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage()) }
        doc.save(file)
    }
    return file
}

/**
 * Room's background work (its IO executor) runs at once on the calling thread, so the reads and
 * writes that a tap starts are done when the tap returns, as a user's pause would let them be.
 */
private val roomRunsInline = object : TaskExecutor() {
    override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
    override fun postToMainThread(runnable: Runnable) = runnable.run()
    override fun isMainThread() = Looper.getMainLooper().isCurrentThread
}

/**
 * Stands in for the system's storage: lists a folder's children (document id = path under [root])
 * and serves a document's contents. A plain provider: Robolectric hands the app's 5-argument query
 * to the provider's own, which DocumentsProvider refuses.
 */
class Docs : ContentProvider() {
    lateinit var root: File
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply {
            File(root, DocumentsContract.getDocumentId(uri)).listFiles()!!.sorted().forEach { f ->
                val mime = if (f.isDirectory) Document.MIME_TYPE_DIR else if (f.extension == "pdf") "application/pdf" else "text/plain"
                newRow().add(Document.COLUMN_DOCUMENT_ID, f.relativeTo(root).path).add(Document.COLUMN_MIME_TYPE, mime)
            }
        }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<String>?) = 0
}

/** The folder picker's answer for the folder [name] under [root], served by [Docs]. */
fun folderUri(root: File, name: String): Uri {
    Robolectric.setupContentProvider(Docs::class.java, "test.docs").root = root
    return DocumentsContract.buildTreeDocumentUri("test.docs", name)
}

fun launchApp(): MainActivity {
    ArchTaskExecutor.getInstance().setDelegate(roomRunsInline)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Advances the main looper's clock, running the timers and coroutines that fall due. */
fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Taps a view the user can see and reach. */
fun MainActivity.tap(id: Int) {
    val view = findViewById<View>(id)
    check(view.isShown && view.isEnabled) { "${resources.getResourceEntryName(id)} can't be tapped" }
    view.performClick()
    idle()
}

fun MainActivity.back() {
    onBackPressedDispatcher.onBackPressed()
    idle()
}

fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun MainActivity.shown(id: Int): Boolean = findViewById<View>(id).isShown

/** Answers the picker that the last tap opened, as the system does when the user chooses [uri]. */
fun MainActivity.pick(uri: Uri) {
    val shadow = shadowOf(this)
    val request = shadow.nextStartedActivityForResult
    shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    idle()
}

fun message(activity: MainActivity) = activity.text(R.id.messageTextView)
