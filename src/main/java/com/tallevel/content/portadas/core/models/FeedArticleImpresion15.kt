package com.tallevel.content.portadas.core.models

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.infostats.InfoStatsPersonalize

/**
 * Body identical to sendImpresion11; only the function name differs.
 */
fun ArticuloBase.sendImpresion15(id: String) {
    InfoStatsPersonalize().sendHitImpresion(impresionHitMethod, id)
}
