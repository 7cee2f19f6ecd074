package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase

/**
 * Envía el hit a Infostats con el [articuloBase] indicado.
 */
internal fun DetailViewModel.sendArticleHitInfo(articuloBase: ArticuloBase?) {
    // A null articuloBase is passed through unchanged to sendHitInfostats.
    sendHitInfostats(articuloBase)
}
