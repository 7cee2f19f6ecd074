package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase

/*****
 * Obtiene la primera pagina de comentarios
 */
internal suspend fun DetailViewModel.loadComments(articuloBase: ArticuloBase) =
    commentsRepository.getComentarios(articuloBase, 10, 1)
