package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.noticiasplay.detail.ui.components.AdComponentSettings
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// The loaders and collectors DetailViewModel calls as functions, each handing over to its
// class-shaped counterpart beside it (or updating the state directly where none exists).

internal suspend fun loadSectionTitle(viewModel: DetailViewModel): String =
    SectionNameLoader(viewModel).load()

internal suspend fun loadEnableIncludesWrapper(viewModel: DetailViewModel): Boolean =
    WrapperIncludesLoader(viewModel).load()

internal suspend fun loadCommentsTermsUrl(viewModel: DetailViewModel): String =
    ReglamentoUrlLoader(viewModel).load()

internal suspend fun loadAudioEnabled(viewModel: DetailViewModel): Boolean =
    EsAppEnabledLoader(viewModel).load()

internal suspend fun loadAdComponentSettings(viewModel: DetailViewModel): AdComponentSettings =
    AdSettingsLoader(viewModel).load()

internal fun articlesCollector(viewModel: DetailViewModel): FlowCollector<Resource<List<ArticuloBase>>> =
    PagesCollector(viewModel)

internal fun articleIdCollector(viewModel: DetailViewModel): FlowCollector<Resource<List<ArticuloBase>>> =
    DetailViewModelInitScreenCollector(viewModel)

internal fun fontSizeCollector(viewModel: DetailViewModel): FlowCollector<Float> =
    FontScaleCollector(viewModel)

internal fun colorModeCollector(viewModel: DetailViewModel): FlowCollector<ColorMode> =
    ColorModeCollector(viewModel)

internal fun commentsUserNameCollector(viewModel: DetailViewModel): FlowCollector<String?> =
    CommentNameCollector(viewModel)

internal fun favoriteColumnsCollector(viewModel: DetailViewModel): FlowCollector<List<FavoriteColumn>> =
    FavoriteColumnsCollector(viewModel)

/** Stored font size -> the detail settings the pages read. */
internal fun fontSizeChanged(viewModel: DetailViewModel): suspend (Float) -> Unit = { size ->
    DetailSettingsFontScaleUpdate(viewModel)(size)
}

/** Stored permission to see comments -> the detail settings and the screen state. */
internal fun commentsAllowedChanged(viewModel: DetailViewModel): suspend (Boolean) -> Unit = { allowed ->
    viewModel._detailSettings.update { it.copy(allowComments = allowed) }
    viewModel._state.update { it.copy(commentsAllowed = allowed) }
}

/** Stored "show the detail tooltip" -> the top bar. */
internal fun showDetailTooltipChanged(viewModel: DetailViewModel): suspend (Boolean) -> Unit = { show ->
    viewModel._detailTopBarState.update { it.copy(shouldShowTooltip = show) }
}

/** Credentials, audio availability and current article, combined for the top bar. */
internal suspend fun audioCombiner(
    acceso: ValidaAcceso,
    audioAvailable: Boolean,
    articuloBase: ArticuloBase?
): Triple<ValidaAcceso, Boolean, ArticuloBase?> = AccessBaseCombiner()(acceso, audioAvailable, articuloBase)

internal fun audioStateCollector(viewModel: DetailViewModel): FlowCollector<Triple<ValidaAcceso, Boolean, ArticuloBase?>> =
    TopBarStateUpdater(viewModel)

internal suspend fun closeCommentsSheetOnMain(viewModel: DetailViewModel) = viewModel.hideCommentsSheet()

internal suspend fun showCommentsOnMain(viewModel: DetailViewModel) = viewModel.expandCommentsSheet()

/** The Personalize hit of an article, after the configured delay; nothing without its id. */
internal suspend fun sendPersonalizeHitDelayed(
    delayMs: Long?,
    idfp: String?,
    recommendationId: String?,
    viewModel: DetailViewModel
) {
    if (idfp == null) return
    viewModel.sendPersonalizeHit(delayMs, idfp, recommendationId.orEmpty())
}

internal suspend fun applyAllowComments(viewModel: DetailViewModel, allow: Boolean) =
    viewModel.persistAllowComments(allow)

internal suspend fun applyFontSize(viewModel: DetailViewModel, newFontSize: Float) =
    viewModel.persistFontSize(newFontSize)
