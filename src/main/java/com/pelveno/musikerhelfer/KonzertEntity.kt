/*
 * Room row of the konzert table; since teil is unique, the DAO's REPLACE insert swaps out any
 * earlier row with the same teil.
 */
package com.pelveno.musikerhelfer

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "konzert", indices = [Index(value = ["teil"], unique = true)])
data class KonzertEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val teil: Int,
    val delay: Int,
    var pageAn: Int,
    val pageEnd: Int,
    val interval: Int,
)
