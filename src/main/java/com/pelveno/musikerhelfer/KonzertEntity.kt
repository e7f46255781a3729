package com.pelveno.musikerhelfer

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The default id 0 lets Room generate the key on insert.
 */
@Entity
data class KonzertEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val teil: Int,
    val delay: Int,
    var pageAn: Int,
    val pageEnd: Int,
    val interval: Int,
)
