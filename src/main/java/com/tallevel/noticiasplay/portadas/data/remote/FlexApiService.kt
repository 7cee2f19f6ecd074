/*
 * Declares a suspending Retrofit GET whose whole address comes from the caller, returning the
 * response body converted into FlexStylesDto.
 */
package com.tallevel.noticiasplay.portadas.data.remote

import com.tallevel.noticiasplay.portadas.data.dto.FlexStylesDto
import retrofit2.http.GET
import retrofit2.http.Url

interface FlexApiService {
    @GET
    suspend fun getFlexStyles(@Url url: String): FlexStylesDto
}
