/*
 * Checks the data layer under Robolectric. Notes are replaced, kept or deleted by page and flag,
 * and a stored concert part makes the loader refuse that teil. A database reset removes the file
 * and lets getDatabase build a fresh instance. ErrorChecker returns its codes in a fixed order
 * with fixed texts.
 */
package com.pelveno.musikerhelfer

import android.net.Uri
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun notesOfAPageAreReplacedKeptApartByFlagAndDeletedByFlag() = runBlocking {
        val repo = launchApp().noteRepository!!
        val uri = "file:///a.pdf"
        repo.insertOrUpdate(NoteEntity(documentUri = uri, pageNumber = 2, modulFlag = "M", drawingJson = "old"))
        // The second insert with the same uri, page and flag replaces the first, so "new" is what
        // survives.
        repo.insertOrUpdate(NoteEntity(documentUri = uri, pageNumber = 2, modulFlag = "M", drawingJson = "new"))
        repo.insertMinimalNote(uri, 2, "M") // keeps the stored drawing
        assertEquals("new", repo.getNote(uri, 2, "M")!!.drawingJson)
        repo.deleteNote(uri, 2, "M")
        assertNull(repo.getNote(uri, 2, "M"))

        repo.insertOrUpdate(NoteEntity(documentUri = uri, pageNumber = 2, modulFlag = "M", drawingJson = "m"))
        repo.insertOrUpdate(NoteEntity(documentUri = uri, pageNumber = 2, modulFlag = "F", drawingJson = "f"))
        assertEquals("m", repo.getNote(uri, 2, "M")!!.drawingJson)
        assertEquals("f", repo.getNote(uri, 2, "F")!!.drawingJson)
        // Both notes sit on page 2, so two flags still count as one page.
        assertEquals(1, repo.countPagesWithNotes(uri))

        // Only M goes; the F note on the same page stays.
        repo.deleteNotesByFlag("M")
        assertNull(repo.getNote(uri, 2, "M"))
        assertEquals("f", repo.getNote(uri, 2, "F")!!.drawingJson)
    }

    @Test
    fun storedTeilIsRefusedNewOneAcceptedAndDeleteEmptiesThePlan() = runBlocking {
        val activity = launchApp()
        // Builds its own Room instance on notes_database; the prufTeil checks below assume the
        // loader reads the rows written through it.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "notes_database").build()
        val repo = KonzertRepository(db.konzertDao())
        val loader = activity.pdfLoader
        repo.insertKonzert(KonzertEntity(teil = 2, delay = 1, pageAn = 1, pageEnd = 2, interval = 1000))
        assertFalse(loader.prufTeil(2))
        assertTrue(loader.prufTeil(1)) // Teil 1 after Teil 2 is new
        repo.insertKonzert(KonzertEntity(teil = 1, delay = 1, pageAn = 3, pageEnd = 4, interval = 1000))
        assertFalse(loader.prufTeil(1))
        assertTrue(loader.prufTeil(3))
        // Only the teil 1 row comes back, so its start page 3 is the one value.
        assertEquals(listOf(3), db.konzertDao().getKonzertTeil(1).map { it.pageAn })
        assertEquals(2, repo.getKonzertAll().size)

        repo.deleteKonzert()
        assertEquals(emptyList<KonzertEntity>(), repo.getKonzertAll())
        // With the plan emptied, the earlier refused teil 2 is accepted again.
        assertTrue(loader.prufTeil(2))
        db.close()
    }

    @Test
    fun databaseResetDeletesTheFileAndGetDatabaseBuildsANewOne() = runBlocking {
        val file = app.getDatabasePath(AppDatabase.DATABASE_NAME)
        val note = NoteEntity(documentUri = "u", pageNumber = 1, modulFlag = "M", drawingJson = "x")
        val first = AppDatabase.getDatabase(app)
        first.noteDao().insertOrUpdate(note)
        assertTrue(file.exists())

        // Returns true after removing the file, which the next assert confirms.
        assertTrue(DatabaseResetUtil.forceDeleteDatabaseSynchronous(app))
        assertFalse(file.exists())
        val second = AppDatabase.getDatabase(app)
        // After a reset, getDatabase hands out a new instance, and the stored note is gone from
        // it.
        assertNotSame(first, second)
        assertNull(second.noteDao().getNote("u", 1, "M"))
        second.noteDao().insertOrUpdate(note)
        assertTrue(file.exists())

        assertTrue(DatabaseResetUtil.forceDeleteDatabase(app))
        assertFalse(file.exists())
        assertFalse(DatabaseResetUtil.forceDeleteDatabase(app)) // nothing left to delete
        val third = AppDatabase.getDatabase(app)
        assertNotSame(second, third)
        assertNull(third.noteDao().getNote("u", 1, "M"))
        // All three instances are closed, including the ones whose file was deleted.
        listOf(first, second, third).forEach { it.close() }
    }

    @Test
    fun errorCheckerCodesTheirOrderAndTexts() {
        val uri = Uri.parse("file:///a.pdf")
        with(ErrorChecker) {
            // The first failing check wins: a null uri gives er_1 even with page -1 and no
            // drawing. Page 0 counts as valid, and "[]" counts as a drawing.
            assertEquals("er_1", checkSavePreconditions(null, -1, ""))
            assertEquals("er_2", checkSavePreconditions(uri, -1, ""))
            assertEquals("er_3", checkSavePreconditions(uri, 0, ""))
            assertEquals("", checkSavePreconditions(uri, 0, "[]"))
            assertEquals("er_1", checkLoadPreconditions(null, -1))
            assertEquals("er_2", checkLoadPreconditions(uri, -1))
            assertEquals("", checkLoadPreconditions(uri, 0))
            assertEquals("Fehler (er_1): Es ist kein Dokument geladen.", getErrorMessage("er_1"))
            assertEquals("Fehler (er_2): Ungültige Seitennummer.", getErrorMessage("er_2"))
            assertEquals("Hinweis (er_3): Es wurde nichts gezeichnet.", getErrorMessage("er_3"))
            // An unknown code, here the empty one, gets the generic text.
            assertEquals("Unbekannter Fehlercode.", getErrorMessage(""))
        }
    }
}
