/*
 * Turns a BusquedaAgregado into an unselected CategoryChip, counting null resultados as zero.
 */
package com.tallevel.noticiasplay.search.presentation.models

import com.tallevel.noticiasplay.search.data.BusquedaAgregado

fun BusquedaAgregado.toCategoryChip() =
    CategoryChip(label = this.nombre, id = this.id, totalResults = this.resultados ?: 0, isSelected = false)
