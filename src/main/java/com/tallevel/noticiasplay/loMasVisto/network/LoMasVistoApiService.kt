/*
 * Retrofit endpoints that take the full URL at call time; both suspending GETs parse the response
 * into the same model.
 */
package com.tallevel.noticiasplay.loMasVisto.network

import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoModel
import retrofit2.http.GET
import retrofit2.http.Url

interface LoMasVistoApiService {
    @GET
    suspend fun getLoMasVistoNotes(@Url url: String): LoMasVistoModel

    @GET
    suspend fun getLoUltimoNotes(@Url url: String): LoMasVistoModel
}
