/*
 * Declares the Room database that holds the notes and konzert tables and hands out one shared
 * instance through getDatabase. Callers then reach the tables through noteDao and konzertDao.
 */
package com.pelveno.musikerhelfer

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [NoteEntity::class, KonzertEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun noteDao(): NoteDao
    abstract fun konzertDao(): KonzertDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        const val DATABASE_NAME = "pdf_notes_database"

        fun getDatabase(context: Context): AppDatabase {
            // This is double-checked locking. The read outside the lock skips locking once the
            // database is built. The second read inside synchronized stops two threads that both
            // saw null from each building a database. @Volatile makes the assignment visible to
            // the first read. The application context is passed so the shared instance does not
            // hold a shorter-lived context.
            return INSTANCE
                ?: synchronized(this) {
                    val instance = INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        DATABASE_NAME
                    )
                    .fallbackToDestructiveMigration(true)
                    .build()
                    INSTANCE = instance
                    instance
                }
        }
    }
}
