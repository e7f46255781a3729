/*
 * Holds one saved drawing per document page and module flag as a Room row; the unique index
 * forbids duplicate triples.
 */
package com.pelveno.musikerhelfer

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "notes", indices = [Index(value = ["documentUri", "pageNumber", "modulFlag"], unique = true)])
data class NoteEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val documentUri: String,
    val pageNumber: Int,
    val modulFlag: String,
    val drawingJson: String = ""
)
