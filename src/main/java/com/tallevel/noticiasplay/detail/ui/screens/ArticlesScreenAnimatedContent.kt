/*
 * Shows the article detail screen inside an animated content transition. While loading it shows
 * only a loading screen. Otherwise it shows the dark mode sheet, the font size dialog, the
 * comments permission dialog, the comments sheet, the audio player and a horizontal pager of
 * articles. Screen state comes from DetailViewModel and the constructor's State and MutableState
 * holders, and user actions go back to the view model or out through onEvents and onAudioEvents.
 * While the back stack entry is resumed, the pager's current page is reported to the view model,
 * and view model events become ArticlesScreenEvent values or pager scrolls.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TopAppBarState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavBackStackEntry
import com.tallevel.content.core.LoadingScreen
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.grdroid.cierre.CierreScope
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.FontSizeDialog
import com.tallevel.noticiasplay.core.presentation.components.CoreAlertDialog
import com.tallevel.noticiasplay.core.presentation.util.ObserveAsEvents
import com.tallevel.noticiasplay.core.presentation.util.copy
import com.tallevel.noticiasplay.detail.presentation.AlertDialogResult
import com.tallevel.noticiasplay.detail.presentation.DetailEvents
import com.tallevel.noticiasplay.detail.presentation.DetailScreenState
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.presentation.audio.DetailAudioPlayerState
import com.tallevel.noticiasplay.detail.presentation.audio.DetailPlayerEvent
import com.tallevel.noticiasplay.detail.presentation.audio.components.DetailAudioPlayer
import com.tallevel.noticiasplay.detail.presentation.comments.CommentsAction
import com.tallevel.noticiasplay.detail.presentation.comments.screens.CommentsBottomSheet
import com.tallevel.noticiasplay.detail.ui.components.ShareArticleComponentState
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

@OptIn(
    ExperimentalSharedTransitionApi::class,
    ExperimentalMaterial3Api::class,
    ExperimentalMaterial3WindowSizeClassApi::class,
)
/**
 * Takes every dependency once in the constructor, so the caller only passes the animated scope and
 * the loading flag when it calls invoke.
 */
internal class ArticlesScreenAnimatedContent(
    private val shareArticleComponentState: State<ShareArticleComponentState>,
    private val viewModel: DetailViewModel,
    private val context: Context,
    private val onEvents: (ArticlesScreenEvent) -> Unit,
    private val showDarkModeDialog: MutableState<Boolean>,
    private val screenState: State<DetailScreenState>,
    private val detailAudioPlayerState: DetailAudioPlayerState,
    private val onAudioEvents: (DetailPlayerEvent) -> Unit,
    private val innerPadding: PaddingValues,
    private val backStackEntry: NavBackStackEntry,
    private val appbarState: TopAppBarState,
    private val playerSize: MutableState<IntSize>,
    private val animatedBottomPadding: State<Dp>,
    private val coroutineScope: CoroutineScope,
    private val behavior: TopAppBarScrollBehavior,
    private val includeCallbacks: IncludeCallbacks,
    private val cierreScope: CierreScope,
    private val sharedTransitionScope: SharedTransitionScope,
    private val userStatus: AccessStatus,
    private val detailSettings: State<DetailSettings>,
) {

    /**
     * Called as a composable function. The animatedContentScope is passed down to each page so
     * shared element transitions can use it.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, isLoading: Boolean) {
        // While isLoading is true, nothing below is composed: no dialogs, no player, no pager and
        // no effects.
        if (isLoading) {
            LoadingScreen(modifier = Modifier.fillMaxSize())
        } else {
            // This sheet state is shared with ArticlesScreenDarkModeSheet, so the sheet's content
            // can drive the same sheet that this ModalBottomSheet shows.
            val sheetState = rememberModalBottomSheetState()
            if (showDarkModeDialog.value) {
                // Dismissing by scrim or swipe only clears the shared flag, and the sheet leaves
                // composition on the next recomposition.
                ModalBottomSheet(onDismissRequest = { showDarkModeDialog.value = false }, sheetState = sheetState) {
                    // Builds the sheet content object, then invokes it with this ColumnScope as
                    // its receiver.
                    ArticlesScreenDarkModeSheet(viewModel, sheetState, screenState, showDarkModeDialog)(this)
                }
            }
            // The top bar's font size button opens the dialog; the size accepted is stored.
            if (screenState.value.showFontSizeDialog) {
                // The dialog is drawn inverted in night mode. Apply stores the size and then hides
                // the dialog, while cancel only hides it and leaves the stored size unchanged.
                FontSizeDialog(
                    inverted = screenState.value.colorMode == ColorMode.NIGHT_MODE,
                    initialSize = screenState.value.fontSize,
                    onApply = { size ->
                        viewModel.setFontSize(size)
                        viewModel.hideFontSizeDialog()
                    },
                    onCancel = { viewModel.hideFontSizeDialog() }
                )
            }
            // Keyed on Unit, so this runs once each time this branch enters composition. It copies
            // the value held at that moment; later changes to shareArticleComponentState are not
            // copied by this effect.
            LaunchedEffect(Unit) {
                viewModel.shareArticleComponentState.value = shareArticleComponentState.value
            }
            val allowCommentsDialogState by viewModel.allowCommentsDialogState.collectAsState()
            if (allowCommentsDialogState.visible) {
                // The configured warning is HTML and is turned into plain text. It is read again
                // on every recomposition while the dialog is visible.
                val message = Utilities.fromHtml(Utils.getDataManager(context).getConfig(Config.WARNING_MESSAGE_COMMENTS)).toString()
                // onDismiss does nothing, so tapping outside or pressing back leaves the dialog
                // open. Only the two buttons close it, and each reports its own AlertDialogResult
                // to the view model.
                CoreAlertDialog(
                    title = null,
                    message = message,
                    negativeLabel = stringResource(R.string.btn_cancelar).uppercase(Locale.ROOT),
                    positiveLabel = stringResource(R.string.btn_aceptar).uppercase(Locale.ROOT),
                    onDismiss = {},
                    onNegativeButtonClick = {
                        viewModel.hideCommentsPermissionDialog(AlertDialogResult.Negative)
                    },
                    onPositiveButtonClick = {
                        viewModel.hideCommentsPermissionDialog(AlertDialogResult.Positive)
                    },
                )
            }
            // The comments sheet uses the view model's sheet state and reads its lists only while
            // showComments is true.
            if (screenState.value.showComments) {
                val bottomSheetCommentsState by viewModel.bottomSheetCommentsState.collectAsState()
                // Every action goes to the view model first. ShareComment also sends a share event
                // that carries the raw comment and the current article.
                CommentsBottomSheet(viewModel.sheetState,
                    bottomSheetCommentsState.commentUis, bottomSheetCommentsState.commentsRefreshing, bottomSheetCommentsState.commentsLoading, false, onAction = { action ->
                        viewModel.onCommentsAction(action)
                        when (action) {
                            is CommentsAction.ShareComment -> {
                                // The UI list and the raw list are matched by position: if
                                // action.comment is at index 2 of commentUis, comments[2] is
                                // shared. If it is not found, indexOf gives -1, getOrNull gives
                                // null, and nothing is shared.
                                val comment = bottomSheetCommentsState.comments.getOrNull(bottomSheetCommentsState.commentUis.indexOf(action.comment))
                                if (comment != null) {
                                    // Sharing is skipped when there is no current article.
                                    viewModel.currentArticle.value?.let { currentArticle ->
                                        onEvents.invoke(ArticlesScreenEvent.ShareComment(comment, currentArticle))
                                    }
                                }
                            }
                            else -> {}
                        }
                    }, bottomSheetCommentsState.moreContentToLoad,
                    commentsCount = bottomSheetCommentsState.commentsCount,
                    scrollTo = bottomSheetCommentsState.scrollTo)
            }
            Box(modifier = Modifier) {
                // The window size class is measured from the hosting activity's window. Only its
                // width class is passed to the player.
                val activity = context.findActivity()!!
                val widthSizeClass = calculateWindowSizeClass(activity).widthSizeClass
                // Back closes the player only while the player is open. Otherwise this handler is
                // disabled and back goes to the other handlers.
                BackHandler(enabled = detailAudioPlayerState.isPlayerOpen) {
                    onAudioEvents.invoke(DetailPlayerEvent.ClosePlayer)
                }
                // Each size change is kept in playerSize and also sent to the view model as a
                // height.
                DetailAudioPlayer(windowSizeClass = widthSizeClass,
                    state = detailAudioPlayerState,
                    onEvent = onAudioEvents,
                    onSizeChanged = { size ->
                        playerSize.value = size
                        viewModel.setPlayerHeight(size.height)
                    }, modifier = Modifier
                        .fillMaxWidth()
                        .zIndex(2.0f)
                        .padding(innerPadding.copy(bottom = 0.dp)))
                val articles by viewModel.pages.collectAsState()
                // Keyed on the pages list, so Loaded is sent on the first list and again each time
                // the list changes.
                LaunchedEffect(articles) {
                    onEvents.invoke(ArticlesScreenEvent.Loaded)
                }
                // The pages list is a state read, so derivedStateOf tracks it. The pager's
                // pageCount lambda therefore follows the list size without rebuilding the pager
                // state.
                val pageCount by remember { derivedStateOf { articles.size } }
                val pagerState = rememberPagerState(pageCount = { pageCount })
                val lifecycle = backStackEntry.lifecycle
                // Collection starts on resume, stops on pause and restarts on the next resume.
                // snapshotFlow emits the current page first and then each change, so the page is
                // reported again after every resume.
                LaunchedEffect(lifecycle) {
                    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        snapshotFlow { pagerState.currentPage }.collect { page ->
                            if (pageCount > 0) {
                                // While pages exist, each reported page shows the top bar in full
                                // again and tells the view model which article is shown. With zero
                                // pages the emission is ignored.
                                appbarState.heightOffset = 0f
                                viewModel.onShowArticle(page)
                            }
                        }
                    }
                }
                // The bottom padding value is read here, so the column recomposes as the padding
                // animates.
                Column(modifier = Modifier
                    .zIndex(1.0f)
                    .padding(bottom = animatedBottomPadding.value), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Maps view model events onto screen events. ScrollToPage runs in the given
                    // coroutine scope and animates only if the entry is at least STARTED;
                    // otherwise that event is dropped.
                    ObserveAsEvents(events = viewModel.events, onEvent = { event ->
                        when (event) {
                            is DetailEvents.ReportComment -> onEvents.invoke(ArticlesScreenEvent.ReportComment(event.comment))
                            is DetailEvents.ScrollToPage -> coroutineScope.launch {
                                if (backStackEntry.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                    pagerState.animateScrollToPage(event.page)
                                }
                            }
                            is DetailEvents.OpenWithBrowser -> onEvents.invoke(ArticlesScreenEvent.OpenUrl(event.url))
                            is DetailEvents.ArticleShown -> onEvents.invoke(ArticlesScreenEvent.PageChanged(event.article, event.articles))
                            DetailEvents.Back -> onEvents.invoke(ArticlesScreenEvent.Back)
                        }
                    })
                    var pagerLocked by remember {
                        mutableStateOf(false)
                    }
                    // With no pages, no pager is composed and the column stays empty. Each page is
                    // built by DetailPagerContent with the full pages list and the current detail
                    // settings.
                    if (pageCount > 0) {
                        HorizontalPager(
                            state = pagerState,
                            userScrollEnabled = !pagerLocked
                        ) { page ->
                            DetailPagerContent(
                                page, behavior, pagerState, innerPadding, includeCallbacks, viewModel, onEvents, cierreScope, context, sharedTransitionScope, animatedContentScope, userStatus,
                                articles, detailSettings.value
                            )
                        }
                    }
                }
            }
        }
    }
}
