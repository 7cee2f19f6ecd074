/*
 * Declares a suspending Retrofit GET that loads reels into ReelsDto.
 */
package com.tallevel.noticiasplay.portadas.data.remote

import com.tallevel.grdroid.net.RemoveCacheControlFromRequest
import com.tallevel.noticiasplay.portadas.data.dto.ReelsDto
import retrofit2.http.GET
import retrofit2.http.Url

interface ReelsService {
    @GET
    @RemoveCacheControlFromRequest
    suspend fun getReels(@Url url: String): ReelsDto
}
