/*
 * Serializable data class that maps the JSON keys tipoanuncio and appnexus onto camel-case
 * properties.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only appNexus lacks a default, so under default Json settings its key must be present, though
 * its value may be null.
 */
@Serializable
data class Anuncios(
    @SerialName(value = "tipoanuncio")
    val tipoAnuncio: String? = null,
    val adType: String? = null,
    val adBrowseOut: String? = null,
    @SerialName(value = "appnexus")
    val appNexus: AppNexus?
)
