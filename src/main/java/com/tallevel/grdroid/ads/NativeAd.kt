package com.tallevel.grdroid.ads

import com.appnexus.opensdk.NativeAdResponse

/**
 * Un anuncio nativo de Nexus ya cargado: su título, su imagen y la respuesta original del SDK.
 */
data class NativeAd(
    val title: String?,
    val imageUrl: String?,
    val response: NativeAdResponse
)
