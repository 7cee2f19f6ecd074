/*
 * Packs an access check, a favorite flag and an optional article into one Triple, keeping that
 * order.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.cierre.ValidaAcceso

class AccessBaseCombiner() {
    suspend operator fun invoke(
        acceso: ValidaAcceso,
        alreadyFavorite: Boolean,
        articuloBase: ArticuloBase?
    ) = Triple(acceso, alreadyFavorite, articuloBase)
}
