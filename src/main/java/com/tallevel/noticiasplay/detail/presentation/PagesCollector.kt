/*
 * Collects the article-list resource flow and writes its outcome straight into the detail view
 * model. Loading sets the loading flag. An error clears the flag and sends a Back event. Success
 * stores the articles, builds one ArticleState page per article and may request a scroll. It
 * mutates the view model's state, events channel, pages and articles, so only the owning view
 * model should collect it.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.noticiasplay.detail.ui.ArticleState
import com.tallevel.noticiasplay.utilities.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class PagesCollector(
    private val viewModel: DetailViewModel
) : FlowCollector<Resource<List<ArticuloBase>>> {
    override suspend fun emit(value: Resource<List<ArticuloBase>>) {
        when (value) {
            is Resource.Error -> {
                viewModel._state.update { it.copy(loading = false) }
                viewModel._events.send(DetailEvents.Back)
            }

            is Resource.Loading -> {
                viewModel._state.update { it.copy(loading = true) }
            }

            is Resource.Success -> {
                // Pages are built on Dispatchers.IO, and the whole list replaces the pages value
                // in a single assignment.
                viewModel._pages.value = withContext(Dispatchers.IO) {
                    viewModel.articles = value.data!!.toMutableList()
                    // Titles of the articles that carry an audio track
                    val audios = mutableListOf<String>()
                    // The map keeps the input order and yields one page per article, including
                    // types that skip the audio checks.
                    viewModel.articles.map { articulo ->
                        when (articulo) {
                            is Articulo ->
                                if (
                                    !articulo.mp3Url.isNullOrBlank()
                                ) {
                                    // Uses the detail title unless it is null or blank, then the
                                    // plain title, then an empty string.
                                    audios.add((if (articulo.tituloDetalle.isNullOrBlank()) articulo.titulo else articulo.tituloDetalle) ?: "")
                                }

                            is ArticuloOpinion ->
                                if (
                                    !articulo.mp3Url.isNullOrBlank()
                                ) {
                                    audios.add((if (articulo.tituloDetalle.isNullOrBlank()) articulo.titulo else articulo.tituloDetalle) ?: "")
                                }
                        }
                        ArticleState(viewModel.articleUiData(articulo), false)
                    }
                }
                viewModel._state.update { it.copy(loading = false) }
                // A negative position such as -1 sends no scroll event, while 0 or more scrolls to
                // that page once loading is cleared.
                if (viewModel.args.position > -1) {
                    viewModel._events.send(DetailEvents.ScrollToPage(viewModel.args.position))
                }
            }
        }
    }
}
