/*
 * onCreate reads the cover id, title and feed URL from the intent. It has CoverViewModel load that
 * feed and set the toolbar title, then composes CoverScreen from the view model's state. Each
 * action from the screen goes to onAction, which passes it to the view model first and then does
 * the Android work: finishing, opening articles through Utils.open with idPortada, or opening web
 * pages, the playlists screen, an opinion cover or a program's cover. The three injected
 * collaborators reach CoverScreen unchanged.
 */
package com.tallevel.noticiasplay.portadas.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.grdroid.customwebview.CustomTabsUtils.Companion.openWeb
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.activities.MainActivity.Intents.loadPortada
import com.tallevel.noticiasplay.activities.MainActivity.Intents.openContent
import com.tallevel.noticiasplay.activities.MainActivity.Intents.openPortadaOpinion
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel
import com.tallevel.noticiasplay.portadas.presentation.main.cover.screens.CoverScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * One cover on its own screen (a section or a URL given by its caller): the same cover screen as
 * the pager in MainActivity, with the section's title in the top bar; back closes it.
 */
@AndroidEntryPoint
class PortadaActivity : Hilt_PortadaActivity() {

    /**
     * Filled in by Hilt_PortadaActivity's inject() during super.onCreate, so they are set before
     * setContent reads them.
     */
    @Inject
    lateinit var imageTransformerBuilder: ImageTransformerBuilder

    @Inject
    lateinit var webViewClientFactory: WebViewClientFactory

    @Inject
    lateinit var promoUrlProcessor: PromoUrlProcessor

    /**
     * Created on first access, in onCreate, through the factory Hilt_PortadaActivity supplies.
     */
    private val viewModel: CoverViewModel by viewModels()

    /**
     * 0 when the intent has no KEY_ID; passed to Utils.open and openPortadaOpinion as the cover
     * id.
     */
    private var idPortada = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        idPortada = intent.getIntExtra(KEY_ID, 0)
        val titulo = intent.getStringExtra(KEY_TITULO)
        // A missing feed URL is passed as an empty string, while a missing title stays null.
        viewModel.loadUrlSection(intent.getStringExtra(KEY_FEED_URL) ?: "", titulo)
        viewModel.setupSectionToolbar(titulo, null)

        setContent {
            val state by viewModel.state.collectAsStateWithLifecycle()
            // The count is read through a lambda, so the pager follows state.sections as it
            // changes; before any section arrives it has 0 pages.
            val pagerState = rememberPagerState(pageCount = { state.sections.size })
            CoverScreen(
                state = state,
                pagerState = pagerState,
                onAction = { action -> onAction(action) },
                imageTransformerUrlBuilder = imageTransformerBuilder,
                webViewClientFactory = webViewClientFactory,
                promoUrlProcessor = promoUrlProcessor
            )
        }
    }

    private fun openArticle(article: ArticuloBase?, articles: List<ArticuloBase>?) {
        // A click hit is sent only when the article has a clickHitUrl; a null article sends none
        // but still reaches Utils.open.
        article?.clickHitUrl?.let {
            (InfoStatsPersonalize()).sendClickHit(article.clickUrlMethod, it)
        }
        // A null list becomes an empty one.
        Utils.open(this, article, articles ?: emptyList(), idPortada)
    }

    fun onAction(action: CoverAction) {
        // The view model sees every action first, including those this screen then ignores.
        viewModel.onAction(action)
        // Nine action types open an article through openArticle, each with the article and list it
        // carries.
        when (action) {
            is CoverAction.Refresh -> viewModel.getConnectivity()
            is CoverAction.NavigateBack -> finish()
            is CoverAction.ClickPlaylistsIcon -> openContent(
                this, 1, "com.tallevel.noticiasplay.playlists.PlaylistActivity", "Escuchar notas", null
            )
            is CoverAction.ClickAvisosIcon -> openWeb(
                Utils.getDataManager(this).getConfig(Config.URL_AVISOS_ICON), this, true, true
            )
            is CoverAction.ClickMainElement -> openArticle(action.article, action.articles)
            is CoverAction.ClickSecondaryElement -> openArticle(action.article, action.articles)
            is CoverAction.ClickSecondaryElementCartoon -> openArticle(action.article, action.articles)
            is CoverAction.ClickOpinionElement -> openArticle(action.article, action.articles)
            is CoverAction.ClickOpinionFromSliderElement -> openArticle(action.article, action.articles)
            is CoverAction.ClickVideoTvMain -> openArticle(action.article, action.articles)
            is CoverAction.ClickVideoTv -> openArticle(action.article, action.articles)
            is CoverAction.ClickVideoTvProgram -> openArticle(action.article, action.articles)
            is CoverAction.ClickBreakingNews -> openArticle(action.article, action.articles)
            is CoverAction.ClickOpinionElementAvatar -> openPortadaOpinion(this, idPortada, action.feedUrl)
            // A program's cover opens only when its video has a feed URL.
            is CoverAction.ClickSecondaryPleca -> action.grVideo?.takeIf { !Utilities.isNullorEmpty(it.feedUrl) }
                ?.let { loadPortada(this, 3, it.idPrograma, it.feedUrl, it.nombre) }
            is CoverAction.ClickHeader -> action.grVideo?.takeIf { !Utilities.isNullorEmpty(it.feedUrl) }
                ?.let { loadPortada(this, 3, it.idPrograma, it.feedUrl, it.nombre) }
            is CoverAction.ClickRailHeader -> action.grVideo?.takeIf { !Utilities.isNullorEmpty(it.feedUrl) }
                ?.let { loadPortada(this, 3, it.idPrograma, it.feedUrl, it.nombre) }
            is CoverAction.ClickPlecaCineguia -> Utils.openApplication(action.pkg, this)
            is CoverAction.OpenUrl -> openWeb(action.url, this)
            // The search, the right menu and the bottom bar belong to MainActivity.
            is CoverAction.ClickSearchIcon,
            is CoverAction.ClickRightMenu,
            is CoverAction.ClickNavigationBarButton,
            is CoverAction.FinishTutorial -> Unit
        }
    }

    /**
     * Intent extra keys read in onCreate: KEY_ID must hold an Int, since getIntExtra falls back to
     * 0 for anything else; the feed URL and title are read as strings.
     */
    companion object {
        const val KEY_ID = "id"
        const val KEY_FEED_URL = "feedUrl"
        const val KEY_TITULO = "titulo"
    }
}
