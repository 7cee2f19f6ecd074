/*
 * Turns each emitted article-list Resource into updates on the DetailViewModel's loading flag, its
 * page list and its navigation events. Error ends loading and sends Back. Success stores the
 * articles, builds one page per article and may request a scroll to args.position.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.detail.ui.ArticleState
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/*****
 * Collector para la inicializacion de la pantalla de detalles
 * Se dispara cuando se obtienen articulos y se actualiza el estado de la pantalla
 */
internal class DetailViewModelInitScreenCollector(
    private val viewModel: DetailViewModel,
) : FlowCollector<Resource<List<ArticuloBase>>> {

    override suspend fun emit(resource: Resource<List<ArticuloBase>>) {

        when (resource) {
            is Resource.Error -> {
                // On error, loading is cleared before the Back event is sent.
                viewModel._state.update { it.copy(loading = false) }
                viewModel._events.send(DetailEvents.Back)
            }
            is Resource.Loading -> {

                viewModel._state.update { it.copy(loading = true) }

            }
            is Resource.Success -> {

                // Pages are built on the IO dispatcher. viewModel.articles is set before the
                // mapping, so page i corresponds to articles[i] because map keeps order.
                viewModel._pages.value = withContext(Dispatchers.IO) {
                    // The !! throws if a Success arrives with null data.
                    viewModel.articles = resource.data!!.toMutableList()

                    viewModel.articles.map { article ->
                        ArticleState(
                            detailUiData = viewModel.articleUiData(article),
                            loading = false
                        )
                    }
                }

                // Loading is cleared only after _pages holds the new list.
                viewModel._state.update { it.copy(loading = false) }

                //si hay una posicion, desplazarse a ese articulo
                if (viewModel.args.position > -1) {

                    // A position of -1 or lower means no scroll. For example, position 3 scrolls
                    // to the fourth page.
                    viewModel._events.send((DetailEvents.ScrollToPage(viewModel.args.position)))

                }
            }
        }
    }
}
