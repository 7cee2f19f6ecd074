/*
 * Holds everything needed to show one portada: its articles, header, stats, ad configs, Cineguia
 * plecas, adapter setup and two state flags. It also derives a single string of the articles'
 * infostats identifiers.
 */
package com.tallevel.content.domain.portada

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.models.AdapterConfig
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.Infostats3
import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.grdroid.ads.AdConfig

/**
 * adapterConfig is the only parameter without a default, so every construction must supply it.
 */
data class PortadaData(
    val articles: List<ArticuloBase> = emptyList(),
    val infostats3: Infostats3 = Infostats3(),
    val header: Header = Header(),
    val adConfigs: List<AdConfig> = emptyList(),
    val isPortadaPlay: Boolean = false,
    val adapterConfig: AdapterConfig,
    val plecasCineguia: List<PlecaCineguia> = emptyList(),
    val readerMode: Boolean = false, // Controlar si puede activar ReaderMode
    val error: Boolean = false, // Controlar si se genera un error
){
    /**
     * Recomputed on every read. An ArticuloRiel contributes its childs' non-blank infostatsIdfp
     * values, or nothing when childs is null. Any other article contributes its own value if it is
     * non-blank. The values are lowercased and joined with "|". For example, a rail with children
     * "AB" and "" followed by an article "Cd" gives "ab|cd". The result is "" when no article has
     * an id.
     */
    val articlesString: String
        get() = articles
            .flatMap { article ->
                when (article) {
                    is ArticuloRiel ->
                        article.childs
                            ?.filter { !it.infostatsIdfp.isNullOrBlank() }
                            ?.map { it.infostatsIdfp!! } ?: emptyList()

                    else ->
                        if (!article.infostatsIdfp.isNullOrBlank()) {
                            listOf(article.infostatsIdfp!!)
                        } else {
                            emptyList()
                        }
                }
            }
            .joinToString("|") { it.lowercase() }
}
