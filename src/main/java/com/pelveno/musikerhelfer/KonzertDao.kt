package com.pelveno.musikerhelfer

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface KonzertDao{
    /**
     * A row with an existing id is replaced; id 0 gets a new generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateKonz(konzertEntity: KonzertEntity)

    /**
     * teil has a unique index, so each stored teil number appears once.
     */
    @Query("SELECT DISTINCT teil FROM konzert ORDER BY teil")
    suspend fun getAlleTeile(): List<Int>

    @Query("SELECT * FROM konzert ORDER BY id, pageAn")
    suspend fun getKonzert(): List<KonzertEntity>

    @Query("SELECT * FROM konzert ORDER BY id, pageAn")
    suspend fun getAllTeile(): List<KonzertEntity>

    /**
     * Matches the teil column, so the rows of that part are returned.
     */
    @Query("SELECT * FROM konzert WHERE teil = :teil ORDER BY pageAn")
    suspend fun getKonzertTeil(teil: Int): List<KonzertEntity>

    @Query("DELETE FROM konzert")
    suspend fun deleteAllKonzertData()
}
