package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase

/**
 * Envía el hit a Infostats con el [articuloBase] indicado.
 */
internal fun DetailViewModel.sendArticleHitInfo(articuloBase: ArticuloBase?) {
    // A null articuloBase sends nothing.
    articuloBase?.let { sendHitInfostats(it) }
}
