/*
 * Deletes the SQLite file behind AppDatabase, either from a coroutine on the IO dispatcher or by
 * blocking the calling thread. After a successful delete it clears AppDatabase's cached instance
 * through reflection, so the next getDatabase call builds a new database. Both public entry points
 * return whether the file was deleted, and failures are logged and turned into false.
 */
package com.pelveno.musikerhelfer

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object DatabaseResetUtil {
    private const val TAG = "DatabaseResetUtil"

    suspend fun forceDeleteDatabase(context: Context): Boolean {
        return withContext(Dispatchers.IO) {
            deleteDatabaseFile(context)
        }
    }

    @Throws(InterruptedException::class)
    fun forceDeleteDatabaseSynchronous(context: Context): Boolean {
        // Blocks the caller until the work on the IO dispatcher finishes. runBlocking throws
        // InterruptedException if the waiting thread is interrupted.
        return runBlocking(Dispatchers.IO) {
            deleteDatabaseFile(context)
        }
    }

    private fun deleteDatabaseFile(context: Context): Boolean {
        Log.w(TAG, "WARNUNG: Versuch, die Datenbankdatei '${AppDatabase.DATABASE_NAME}' physisch zu löschen. ALLE DATEN GEHEN VERLOREN!")
        try {
            // A false result leads only to logging; the cached instance is then left unchanged.
            val deleted = context.deleteDatabase(AppDatabase.DATABASE_NAME)
            if (deleted) {
                // Setzt die statische INSTANCE in der AppDatabase zurück, damit sie neu erstellt wird
                try {
                    // The companion's INSTANCE is stored as a static field of AppDatabase itself,
                    // so it is looked up there and written with a null receiver.
                    val field = AppDatabase::class.java.getDeclaredField("INSTANCE")
                    field.isAccessible = true
                    field.set(null, null)
                    Log.i(TAG, "Room-Instanz zurückgesetzt.")
                } catch (e: Exception) {
                    Log.e(TAG, "WARNUNG: Konnte INSTANCE nicht zurücksetzen. App-Neustart zur Sicherheit empfohlen.", e)
                }
                Log.i(TAG, "Datenbankdatei '${AppDatabase.DATABASE_NAME}' erfolgreich gelöscht. Room wird die DB neu erstellen.")
            } else {
                Log.e(TAG, "Datenbankdatei '${AppDatabase.DATABASE_NAME}' konnte nicht gelöscht werden. Möglicherweise existiert sie nicht.")
            }
            return deleted
        } catch (e: Exception) {
            Log.e(TAG, "Schwerwiegender Fehler beim Löschen der Datenbankdatei: ${e.message}", e)
            // Any exception, including one from deleteDatabase, is reported as false rather than
            // thrown.
            return false
        }
    }
}
