/*
 * Forwards note reads, writes and deletions to NoteDao without holding any state, so its suspend
 * methods can be called in any order; only insertMinimalNote builds an entity itself.
 */
package com.pelveno.musikerhelfer

// --- Repository to handle data operations ---
class NoteRepository(private val noteDao: NoteDao) {

    suspend fun insertOrUpdate(note: NoteEntity) {
        noteDao.insertOrUpdate(note)
    }

    /**
     * The empty drawingJson marks a page as having a row before anything is drawn, and id 0 lets
     * Room's autoGenerate assign the key.
     */
    suspend fun insertMinimalNote(documentUri: String, pageNumber: Int, modulFlag: String) {
        val newNote = NoteEntity(
            documentUri = documentUri,
            pageNumber = pageNumber,
            modulFlag = modulFlag,
            drawingJson = "" // Leeres JSON als "Marker"
        )
        noteDao.ensurePageEntry(newNote)
    }

    suspend fun getNote(uri: String, page: Int, modulFlag: String) = noteDao.getNote(uri, page, modulFlag)

    suspend fun deleteNote(uri: String, page: Int, modulFlag: String) {
        noteDao.deleteNote(uri, page, modulFlag)
    }

    suspend fun deleteAllNotes() {
        noteDao.deleteAllNotes()
    }

    suspend fun deleteNotesByFlag(modulFlag: String) {
        noteDao.deleteFlag(modulFlag)
    }

    suspend fun countPagesWithNotes(documentPath: String): Int {
        return noteDao.countDistinctPages(documentPath)
    }
}
