/*
 * Holds one immutable snapshot of a section's display state: status flags, articles with their
 * reels, header, ad and style settings, text mode, the user's access level and optional
 * identifiers.
 */
package com.tallevel.content.portadas.main.cover.section

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.models.AdapterConfig
import com.tallevel.content.domain.models.FlexStyle
import com.tallevel.content.domain.models.Reels
import com.tallevel.content.domain.objects.Header
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.cierre.AccessStatus

/**
 * With every field defaulted, SectionState() is the initial state: loading, no error, offline,
 * empty collections, null optionals and NO_ACCESS; as a data class it offers copy() for changing
 * single fields, plus value equality.
 */
data class SectionState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val isRefreshing: Boolean = false,
    val isOnline: Boolean = false,
    val articles: List<ArticuloBase> = emptyList(),
    val reelsMap: Map<String, Reels?> = emptyMap(),
    val header: Header? = null,
    val adConfigs: List<AdConfig> = emptyList(),
    val adapterConfig: AdapterConfig? = null,
    val flexStyles: List<FlexStyle> = emptyList(),
    val textModeEnabled: Boolean = false,
    val userLevel: AccessStatus = AccessStatus.NO_ACCESS,
    val articlesString: String? = null,
    val modId: String? = null,
    val idFp: String? = null,
    val fechaPub: String? = null
)
