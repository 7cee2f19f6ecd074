/*
 * Picks the detail layout to draw for one article by matching the variant of state.articleUiData
 * and handing it to a dedicated composable. Full and opinion articles get the shared comments
 * state, ad and detail settings, include callbacks and most event handlers. Attachments only get
 * an open action and scroll reporting, remote articles get an error flag and retry, and the
 * unknown case shows a loading screen. No state is kept here; every user action goes back to the
 * caller through the lambdas passed in.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.content.core.LoadingScreen
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.detail.presentation.DetailUiData
import com.tallevel.noticiasplay.detail.ui.ArticleState
import com.tallevel.noticiasplay.detail.ui.components.AdComponentSettings
import com.tallevel.noticiasplay.detail.ui.components.comments.CommentsComponentState

/**
 * A 20 dp horizontal inset kept at top level so it can be shared by name rather than repeated as a
 * literal.
 */
val detailHorizontalPadding = 20.dp

/**
 * Handlers with default no-op lambdas can be left out by callers. The required ones must be wired
 * even if the current variant never uses them.
 */
@Composable
internal fun ArticleScreen(
    state: ArticleState,
    modifier: Modifier = Modifier,
    innerPadding: PaddingValues,
    callbacks: IncludeCallbacks = IncludeCallbacks(),
    detailSettings: DetailSettings,
    adComponentSettings: AdComponentSettings,
    onAllowCommentsChange: (Boolean) -> Unit,
    onRequestAllowComments: () -> Unit = {},
    onArticleClick: (ArticuloBase, List<ArticuloBase>) -> Unit = {_,_->},
    onRelatedArticleClick: (ArticuloBase) -> Unit = {},
    onOpenFeedUrl: (String) -> Unit,
    onClose: () -> Unit = {},
    onShowComments: () -> Unit,
    onLoadComments: () -> Unit,
    onSendComment: () -> Unit,
    onScrolledVertical: () -> Unit,
    onOpenCommentsRules: () -> Unit,
    onReportComment: (Comentario) -> Unit,
    onShareComment: (Comentario) -> Unit,
    onRetry: () -> Unit,
    onOpenGallery: (Galeria, Int) -> Unit,
    onOpenVideo: (VideoLight) -> Unit,
    onExpandedChange: (Boolean) -> Unit = {},
    onLinkClick: (url: String) -> Unit = {},
    onNavigate: () -> Unit = {},
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    userLoggedIn: Boolean,
    userStatus: AccessStatus,
    showAds: Boolean
) {

    // Binding the subject to data lets each branch use the smart-cast variant directly.
    // state.articleUiData is read once per recomposition.
    when(val data = state.articleUiData) {
        is DetailUiData.ArticleUiData -> {
            // Some names change on the way down: onArticleClick becomes onOpenArticle, onLinkClick
            // becomes onOpenUrl, and userStatus becomes userLevel. The comments state comes from
            // ArticleState, not from the variant.
            Article(
                articleUiData = data,
                modifier = modifier,
                innerPadding = innerPadding,
                detailSettings = detailSettings,
                includeCallbacks = callbacks,
                adComponentSettings = adComponentSettings,
                commentsComponentState = state.commentsComponentState,
                onAllowCommentsChange = onAllowCommentsChange,
                onRequestAllowComments = onRequestAllowComments,
                onOpenArticle = onArticleClick,
                onOpenFeedUrl = onOpenFeedUrl,
                onShowComments = onShowComments,
                onLoadComments = onLoadComments,
                onSendComment = onSendComment,
                onReportComment = onReportComment,
                onShareComment = onShareComment,
                onScrolledVertical = onScrolledVertical,
                onOpenCommentsRules = onOpenCommentsRules,
                onGaleriaClick = onOpenGallery,
                onVideoClick = onOpenVideo,
                onOpenUrl = onLinkClick,
                sharedTransitionScope = sharedTransitionScope,
                animatedContentScope = animatedContentScope,
                userLevel = userStatus,
                showAds = showAds
            )
        }

        is DetailUiData.AttachmentArticleUi -> {
            // onOpen ignores any argument and forwards the attachment's own data.articuloBase to
            // onRelatedArticleClick. Only padding, modifier and scroll reporting are passed, so no
            // ad, comment or settings input reaches this layout.
            AttachmentArticle(
                uiData = data,
                modifier = modifier,
                innerPadding = innerPadding,
                onOpen = {
                    onRelatedArticleClick(data.articuloBase)
                },
                onScrolledVertical = onScrolledVertical
            )
        }
        is DetailUiData.OpinionArticleUiData -> {
            // Unlike Article, onAllowCommentsChange arrives here as onCommentsVisibilityChanged
            // and onNavigate as onOpenCover. onRequestAllowComments is not passed, so that request
            // handler is never invoked for opinion pieces.
            OpinionArticle(
                uiData = data,
                modifier = modifier,
                innerPadding = innerPadding,
                detailSettings = detailSettings,
                includeCallbacks = callbacks,
                adComponentSettings = adComponentSettings,
                onOpenArticle = onArticleClick,
                onOpenUrl = onLinkClick,
                onScrolledVertical = onScrolledVertical,
                onOpenCover = onNavigate,
                sharedTransitionScope = sharedTransitionScope,
                animatedContentScope = animatedContentScope,
                onOpenFeedUrl = onOpenFeedUrl,
                commentsState = state.commentsComponentState,
                onCommentsVisibilityChanged = onAllowCommentsChange,
                onShowComments = onShowComments,
                onLoadComments = onLoadComments,
                onSendComment = onSendComment,
                onReportComment = onReportComment,
                onShareComment = onShareComment,
                onOpenCommentsRules = onOpenCommentsRules,
                onOpenGallery = onOpenGallery,
                onOpenVideo = onOpenVideo,
                userLevel = userStatus,
                showAds = showAds
            )
        }
        is DetailUiData.RemoteArticle -> {
            // The error flag is read from state.failed rather than from the variant. That lets the
            // same branch be redrawn with or without an error while the data stays RemoteArticle,
            // and onRetry is the only way out.
            RemoteArticleScreen(
                isError = state.failed,
                onRetry = onRetry,
                modifier = modifier
            )
        }
        // Unknown is matched by identity, without is, so it is a single object. LoadingScreen gets
        // neither the modifier nor innerPadding.
        DetailUiData.Unknown -> LoadingScreen()
    }
}
