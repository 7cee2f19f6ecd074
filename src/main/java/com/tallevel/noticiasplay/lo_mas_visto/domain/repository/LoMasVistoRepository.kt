/*
 * Suspending contract for loading notes, either from a given feed URL or from the fixed
 * most-viewed and latest lists.
 */
package com.tallevel.noticiasplay.lo_mas_visto.domain.repository

import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoModel

interface LoMasVistoRepository {
    suspend fun getNotes(feedUrl: String): LoMasVistoModel
    suspend fun getLoMasVistoNotes(): LoMasVistoModel
    suspend fun getLoUltimoNotes(): LoMasVistoModel
}
