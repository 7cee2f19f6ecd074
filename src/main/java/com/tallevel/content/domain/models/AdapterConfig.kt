/*
 * Bundles twenty-two read-only settings (flags, strings, numbers and a list of PlecaCineguia) into
 * one value; as a data class it gets equals, hashCode, toString and copy from its constructor
 * properties.
 */
package com.tallevel.content.domain.models

import com.tallevel.content.domain.objects.PlecaCineguia

/**
 * Nullable properties such as idPortadaPlay, fontFloor, rpvMaxItems and cellHeight may be absent,
 * so readers must handle null; all others must be given when constructing.
 */
data class AdapterConfig(
        val idPortadaPlay : Int?,
        val adOpenExBrowser: Boolean,
        val enableWsAds: Boolean,
        val urlWsAds: String,
        val ignoreDomains: String,
        val listMarginColor: String,
        val showAdContainer: Boolean,
        val ligaUniversal: String,
        val urlWsNoticias: String,
        val adsLabelEnabled: Boolean,
        val fontFloor: Int?,
        val rielPortadaVideoEnabled: Boolean?,
        val rpvMaxItems: Int?,
        val showTopOverscroll: Boolean,
        val nombreSeccion: String?,
        val cellHeight: Float?,
        val plaza: String,
        val idUsuario: String?,
        val tipoUsuario: String,
        val seccionFp: String,
        val enableMacroKeywords: Boolean,
        val plecasCineguia: List<PlecaCineguia>,
)
