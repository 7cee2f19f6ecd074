/*
 * Reports an impression for an article by passing its impresionHitMethod and the given id to a
 * fresh InfoStatsPersonalize.
 */
package com.tallevel.content.portadas.core.models

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.infostats.InfoStatsPersonalize

fun ArticuloBase.sendImpresion(id: String) {
    InfoStatsPersonalize().sendHitImpresion(impresionHitMethod, id)
}
