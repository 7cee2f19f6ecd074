package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarState
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Muestra el articulo de la pagina actual y reinicia el desplazamiento de la barra superior. */
internal class ShowArticleCollector(
    private val viewModel: DetailViewModel,
    private val pagerState: PagerState,
    private val appbarState: TopAppBarState,
) : FlowCollector<Int> {
    /**
     * The emitted value is ignored; the page is read again from pagerState.currentPage.
     */
    override suspend fun emit(value: Int) {
        viewModel.onShowArticle(pagerState.currentPage)
        // A heightOffset of 0 expands the top bar fully for the newly shown article.
        appbarState.heightOffset = 0f
    }
}
