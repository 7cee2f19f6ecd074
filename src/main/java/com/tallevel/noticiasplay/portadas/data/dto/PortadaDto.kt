/*
 * Groups one front page's stats, article list, header and ad configurations into a single value.
 */
package com.tallevel.noticiasplay.portadas.data.dto

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.Infostats3
import com.tallevel.grdroid.ads.AdConfig

data class PortadaDto (
    val infoStats3: Infostats3,
    val articulos: List<ArticuloBase>,
    val header: Header,
    val adConfigs: List<AdConfig>
)
