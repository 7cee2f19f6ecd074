/*
 * Renders the search fragment's Compose screen: a Scaffold with collapsing top bars over content
 * that animates between loading, suggestions, results and no-results states. State comes from the
 * fragment's composeViewModel, collected with lifecycle awareness, and a when over mainContent
 * picks the branch. Taps go back through the fragment's helpers (openTODOS, openGallery,
 * executeSearch) or Utils.open, or start the video player. Every branch reads the same fragment
 * reference, so onCreateViewContent keeps one SearchScreenContent per fragment.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Intent
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.content.core.ErrorType
import com.tallevel.content.core.GenericErrorScreen
import com.tallevel.content.core.LoadingScreen
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.articles.data.parser.WsNoticiasParser
import com.tallevel.noticiasplay.search.data.BusquedaResultadosVideo
import com.tallevel.noticiasplay.search.presentation.SearchMainContent
import com.tallevel.noticiasplay.search.presentation.components.results.NoResultsBox
import com.tallevel.noticiasplay.search.presentation.components.results.ResultsGrid
import com.tallevel.noticiasplay.search.presentation.components.suggestions.SuggestionsGrid
import com.tallevel.noticiasplay.search.presentation.models.toSearchResult
import com.tallevel.noticiasplay.search.presentation.models.toSuggestion
import com.tallevel.noticiasplay.utilities.Resource
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity

/**
 * Wraps the fragment as a composable function object, so the lambdas below can read its view
 * model, feed type and section code.
 */
private class SearchScreenContent(
  private val fragment: SearchFragment
) : @Composable () -> Unit {

  @Composable
  override fun invoke() {
    // The enterAlways behaviour hides its bar as content scrolls up and brings it back on any
    // downward scroll, while the pinned behaviour keeps the search bar fixed but still tracks
    // scrolling.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    val searchPinnedBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    // derivedStateOf triggers recomposition only when the boolean flips, not on every fraction
    // change; for example 0.4 gives false, while 0.5 or 0.7 gives true.
    val isCollapsed by remember {
      derivedStateOf { scrollBehavior.state.collapsedFraction >= 0.5f }
    }
    Scaffold(
      topBar = {
        SearchTopBar(
          fragment = fragment,
          searchPinnedBehavior = searchPinnedBehavior,
          scrollBehavior = scrollBehavior,
          isCollapsed = isCollapsed,
        )
      }
    ) { paddingValues ->
      val context = LocalContext.current
      // collectAsStateWithLifecycle stops collecting while the fragment's lifecycle is below
      // STARTED and resumes once it is started again.
      val state by fragment.composeViewModel.state.collectAsStateWithLifecycle()
      // Both nested scroll connections are chained, so a single list scroll drives both top bars
      // at once.
      AnimatedContent(
        targetState = state.mainContent,
        label = "SearchListAnimation",
        modifier = Modifier
          .padding(paddingValues)
          .nestedScroll(scrollBehavior.nestedScrollConnection)
          .nestedScroll(searchPinnedBehavior.nestedScrollConnection)
      ) { content ->
        when (content) {
          SearchMainContent.LOADING -> LoadingScreen(color = colorResource(R.color.transparent))

          SearchMainContent.SUGGESTIONS -> {
            if (state.suggestionsError != null) {
              // A Network error maps to the network screen and any other suggestion error to the
              // transitory one; retry asks the view model for suggestions again.
              GenericErrorScreen(
                modifier = Modifier
                  .fillMaxWidth()
                  .verticalScroll(rememberScrollState(0))
                  .nestedScroll(rememberNestedScrollInteropConnection()),
                type = if (state.suggestionsError == Resource.Error.ErrorType.Network) ErrorType.Network else ErrorType.Transitory,
                onRetry = remember(fragment) { { fragment.composeViewModel.getSuggestions() } }
              )
            } else {
              val suggestions = state.suggestions.map { it.toSuggestion() }
              // The click handler finds the source article by matching titles in listSugerencias.
              // If the list is null, articulo is null. If no title matches, first throws.
              SuggestionsGrid(suggestions = suggestions,
                onClickSuggestion = remember(fragment) {
                  { suggestion: com.tallevel.noticiasplay.search.presentation.models.Suggestion ->
                    val articulo = fragment.composeViewModel.listSugerencias?.first {
                      it.titulo == suggestion.title
                    }
                    // For the cxense feed the article is fetched from ap.urlArticulo and parsed by
                    // WsNoticiasParser, then opened from the callback. The cast throws if the item
                    // is not an ArticuloPersonalize.
                    if (fragment.tipoFeed == SearchFragment.TIPO_FEED_CXENSE) {
                      val ap = articulo as ArticuloPersonalize
                      // The download callback can run after the fragment has left its activity, so
                      // isAdded guards requireContext, which would otherwise throw. The "article"
                      // entry may be null and is passed on as is.
                      JsonDownloader()
                        .parser(WsNoticiasParser(fragment.requireContext())).async(
                        ap.urlArticulo, { b, resultado ->
                        val article = resultado?.get("article") as ArticuloBase?
                        if (fragment.isAdded) Utils.open(
                          fragment.requireContext(),
                          article,
                          null,
                          fragment.seccionModuloActual
                        )
                      })
                    } else Utils.open(
                      fragment.requireContext(), articulo, null, fragment.seccionModuloActual
                    )
                  }
                }
              )
            }
          }

          SearchMainContent.RESULTS -> {
            if (state.errorSearch != null) {
              // Retry reruns the whole search through the fragment rather than through the view
              // model directly.
              GenericErrorScreen(onRetry = remember(fragment) { { fragment.executeSearch() } })
            } else {
              // The list state is held in the view model, so the scroll position survives
              // recomposition and a switch away from this branch.
              ResultsGrid(
                items = state.results.map { it.toSearchResult() },
                nextPageLoading = state.nextPageLoading,
                lazyListState = fragment.composeViewModel.resultsListState,
                onClick = remember(state, fragment, context) {
                  { itemIndex ->
                    // Opens the tapped result according to the current section code
                    state.results.getOrNull(itemIndex)?.let {
                      // Because remember is keyed on state, the handler is rebuilt for each new
                      // state and itemIndex always indexes the current results. getOrNull ignores
                      // an index that is out of range, and section codes not listed here do
                      // nothing.
                      when (fragment.seccionModuloActual) {
                        SearchFragment.TIPO_TODOS,
                        SearchFragment.TIPO_IMPRESO,
                        SearchFragment.TIPO_OPINION,
                        SearchFragment.TIPO_FOTOS_SOCIALES -> fragment.openTODOS(context, it)
                        SearchFragment.TIPO_FOTO,
                        SearchFragment.TIPO_FOTOGALERIA -> fragment.openGallery(
                          context,
                          it
                        )
                        SearchFragment.TIPO_VIDEOS -> {
                          // The video branch expects each result to be a BusquedaResultadosVideo,
                          // and the cast throws otherwise. The video reaches the player as the
                          // "video" extra.
                          val video = (it as BusquedaResultadosVideo).getVideo()
                          val intent = Intent(context, ImplVideoPlayerActivity::class.java)
                          intent.putExtra("video", video)
                          context.startActivity(intent)
                        }
                      }
                    }
                  }
                }
              )
            }
          }

          SearchMainContent.NO_RESULTS -> NoResultsBox()
        }
      }
    }
  }

}

/** SearchFragment's compose content: the search screen with its top bars. */
@Composable
internal fun SearchFragment.onCreateViewContent() {
  // remember(this) keeps a single SearchScreenContent per fragment instance and invokes it at
  // once, so its body runs inside this composition.
  remember(this) { SearchScreenContent(this) }()
}
