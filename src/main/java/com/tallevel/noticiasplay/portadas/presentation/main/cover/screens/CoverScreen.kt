/*
 * Builds the cover screen and provides helpers that look up and flatten its articles. CoverScreen
 * creates one grid scroll state per section and copies the pager's current section id into
 * LeftMenu.selectedId. It then renders the content inside a themed tutorial overlay that reports
 * completion through onAction. getArticle finds an article either at the top level or inside a
 * rail. getArticles drops several content types and replaces each remaining rail with its
 * children.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.domain.models.toContentType
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.content.portadas.core.util.rememberBlockGridState
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.core.NoticiasThemeFontScaled
import com.tallevel.noticiasplay.menu.domain.LeftMenu
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.tutorial.IntroTutorial
import com.tallevel.noticiasplay.tutorial.component.rememberIntroTutorialState

@Composable
fun CoverScreen(
    state: CoverState,
    pagerState: PagerState,
    onAction: (CoverAction) -> Unit,
    modifier: Modifier = Modifier,
    imageTransformerUrlBuilder: ImageTransformerBuilder,
    webViewClientFactory: WebViewClientFactory,
    promoUrlProcessor: PromoUrlProcessor,
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    val coroutineScope = rememberCoroutineScope()
    // The safe cast makes currentModule null when the host activity is not a MainActivity.
    val currentModule = (activity as? MainActivity)?.currentModule
    val introShowcaseState = rememberIntroTutorialState()
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(
        rememberTopAppBarState()
    )

    // Un estado de scroll por cada seccion
    val blockGridStates = state.sections.indices.associateWith { rememberBlockGridState() }

    // Actualiza la seccion seleccionada del menu al deslizar el Viewpager
    LaunchedEffect(pagerState.currentPage) {
        // The effect reruns on every page change. getOrNull avoids an exception when the page
        // index is past the end of sections, for example page 3 with only two sections, and in
        // that case the menu selection stays unchanged.
        state.sections.getOrNull(pagerState.currentPage)?.id?.let { id ->
            LeftMenu.selectedId = id
        }
    }

    NoticiasThemeFontScaled {
        // The overlay is shown only when the tutorial flag is set and there is at least one
        // tutorial.
        IntroTutorial(
            show = state.showTutorial && state.tutorials.isNotEmpty(),
            onFinish = {
                onAction(CoverAction.FinishTutorial)
                Log.i("CoverScreen", "Finaliza Tutorial en CoverScreen....")
            },
            showcaseState = introShowcaseState,
            fadeEffect = true
        ) {
            // CoverScreenContent returns a function, which is invoked right away with the tutorial
            // content's receiver scope.
            CoverScreenContent(
                state = state,
                onAction = onAction,
                context = context,
                modifier = modifier,
                scrollBehavior = scrollBehavior,
                pagerState = pagerState,
                blockGridStates = blockGridStates,
                currentModule = currentModule,
                scope = coroutineScope,
                activity = activity!!,
                imageTransformerUrlBuilder = imageTransformerUrlBuilder,
                webViewClientFactory = webViewClientFactory,
                promoUrlProcessor = promoUrlProcessor
            )(this)
        }
    }
}

/**
 * With railId 5 and id 12, article 12 is searched for only among the children of article 5. It
 * gives null if article 5 is missing or is not an ArticuloRiel, even when 12 exists at the top
 * level.
 */
fun getArticle(articles: List<ArticuloBase>, id: Int, railId: Int?): ArticuloBase? {
    return if(railId != null){
        (articles.find { it.id == railId } as? ArticuloRiel)?.childs?.find { it.id == id }
    }else{
        articles.find { it.id == id }
    }
}

fun getArticles(articles: List<ArticuloBase>, railId: Int?): List<ArticuloBase> {
    return getAllowedArticles(articles = articles)
}

private fun getAllowedArticles(articles: List<ArticuloBase>): List<ArticuloBase> {
    // The type filter runs before flattening, so children of kept rails are not filtered. For
    // example, [A, Rail(B, C), Slider] becomes [A, B, C].
    return articles
        .filter {
            val type = it.tipo.toContentType()
            type != ContentType.RAIL_PERSONALIZE
                    && type != ContentType.CXENSE_RAIL
                    && type != ContentType.SLIDER
        }
        .flatMap {
            when(it){
                is ArticuloRiel -> it.childs.orEmpty()
                else -> listOf(it)
            }
        }
}
