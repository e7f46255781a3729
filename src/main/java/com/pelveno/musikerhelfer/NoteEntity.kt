package com.pelveno.musikerhelfer

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Looked up by documentUri, pageNumber and modulFlag; id 0 lets Room assign the key.
 */
@Entity(tableName = "notes")
data class NoteEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val documentUri: String,
    val pageNumber: Int,
    val modulFlag: String,
    val drawingJson: String = ""
)
