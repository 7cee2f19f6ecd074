package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase

/*****
 * Obtiene los comentarios
 */
internal suspend fun DetailViewModel.loadMoreComments(articuloBase: ArticuloBase) = commentsRepository.getComentarios(articuloBase, 10, commentsBottomSheetPage)
