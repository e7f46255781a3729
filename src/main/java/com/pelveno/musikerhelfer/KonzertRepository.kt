/*
 * Hands each call straight to KonzertDao without caching or mapping; every method suspends, so it
 * must run inside a coroutine.
 */
package com.pelveno.musikerhelfer

class KonzertRepository(private val konzertDao: KonzertDao) {

    suspend fun insertKonzert(konzert: KonzertEntity) {
        konzertDao.insertOrUpdateKonz(konzert)
    }

    /**
     * Runs the same query as getKonzertAll: every row, ordered by id, then pageAn.
     */
    suspend fun getAllteil(): List<KonzertEntity> {
        return konzertDao.getAllTeile()
    }
    suspend fun deleteKonzert(){
        konzertDao.deleteAllKonzertData()
    }

    suspend fun getKonzertAll(): List<KonzertEntity> {
        return konzertDao.getKonzert()
    }

    companion object {
    }
}
