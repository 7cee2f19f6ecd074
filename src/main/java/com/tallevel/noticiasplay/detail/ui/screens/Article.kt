package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.content.detail.CopyrightNotice
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.content.detail.ext.parallaxLayoutModifier
import com.tallevel.content.detail.toSpAuthor
import com.tallevel.content.detail.toSpExtraSummary
import com.tallevel.content.detail.toSpTitle
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.detail.presentation.DetailUiData
import com.tallevel.noticiasplay.detail.ui.ArticleWidth
import com.tallevel.noticiasplay.detail.ui.components.AdComponentSettings
import com.tallevel.noticiasplay.detail.ui.components.ArticleContent
import com.tallevel.noticiasplay.detail.ui.components.ArticleTopMedia
import com.tallevel.noticiasplay.detail.ui.components.ArticleTopMediaElement
import com.tallevel.noticiasplay.detail.ui.components.comments.CommentsComponent
import com.tallevel.noticiasplay.detail.ui.components.comments.CommentsComponentState
import com.tallevel.noticiasplay.detail.ui.components.related_articles.RelatedArticlesRiel
import kotlin.math.abs

/**
 * Shows the article and forwards user actions upward; innerPadding supplies the top inset, used
 * only when there is no top media, and the bottom inset added after the last item.
 */
@Composable
fun Article(
    articleUiData: DetailUiData.ArticleUiData,
    modifier: Modifier = Modifier,
    innerPadding: PaddingValues,
    detailSettings: DetailSettings,
    includeCallbacks: IncludeCallbacks = IncludeCallbacks(),
    adComponentSettings: AdComponentSettings,
    commentsComponentState: CommentsComponentState? = null,
    onAllowCommentsChange: (Boolean) -> Unit = {},
    onRequestAllowComments: () -> Unit = {},
    onOpenArticle: (article: ArticuloBase, articulos: List<ArticuloBase>) -> Unit = { _, _ -> },
    onMediaAt: (index: Int, id: String?) -> Unit = { _, _ -> },
    onOpenFeedUrl: (url: String) -> Unit,
    onShowComments: () -> Unit,
    onLoadComments: () -> Unit,
    onSendComment: () -> Unit,
    onReportComment: (Comentario) -> Unit,
    onShareComment: (Comentario) -> Unit,
    onScrolledVertical: () -> Unit = {},
    onOpenCommentsRules: () -> Unit = {},
    onGaleriaClick: (Galeria, Int) -> Unit = { _, _ -> },
    onVideoClick: (VideoLight) -> Unit = {},
    onOpenUrl: (url: String) -> Unit = {},
    onSaveCommentBoxDataChanged: (Boolean) -> Unit = {},
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    showAds: Boolean,
    userLevel: AccessStatus,
) {
    // The column's scroll modifier and the media's parallaxLayoutModifier both read this state, so
    // the media moves in step with the text.
    val scrollState = rememberScrollState()

    // This flag is plain remember state, so it starts over at false whenever Article leaves and
    // re-enters composition.
    var calledScrolledVertical by remember { mutableStateOf(false) }

    // Once the flag is true, the next recomposition skips this block, so the LaunchedEffect leaves
    // composition and its collecting coroutine is cancelled.
    if (!calledScrolledVertical) {
        //Check for vertical scroll
        LaunchedEffect(scrollState) {
            // The scroll must go more than this distance, measured from the baseline below, before
            // the report fires.
            val diffThreshold = 50 // Minimum scroll distance in pixels

            // The baseline is the scroll position when the effect starts, usually 0 for a newly
            // opened article.
            var lastScrollValue: Int = scrollState.value

            // snapshotFlow emits each new scroll value, so the check below runs every time the
            // position changes.
            snapshotFlow { scrollState.value }
                .collect { vertical ->

                    if (scrollState.value > 0 && lastScrollValue == 0) {
                        // The first non-zero position becomes the baseline, so the first small
                        // step counts as zero. Example: starting at 0, a move to 30 sets the
                        // baseline to 30 with a difference of 0, and a later move to 81 gives 51,
                        // which passes the threshold.
                        lastScrollValue = scrollState.value
                    }

                    val diff = abs(lastScrollValue - vertical)
                    // The flag test also stops a second report from values that arrive before
                    // recomposition cancels this coroutine.
                    if (diff > diffThreshold && !calledScrolledVertical) {
                        onScrolledVertical()
                        calledScrolledVertical = true
                        // Halts any scroll or fling that is still running at the moment the report
                        // fires.
                        scrollState.stopScroll()
                    }
                }
        }
    }

    val bottomPadding = innerPadding.calculateBottomPadding()
    val topPadding = innerPadding.calculateTopPadding()

    // The outer column fills the screen and is the only scroll container, and all sections below
    // are laid out inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(scrollState)
            .background(MaterialTheme.colorScheme.surface)
    ) {

        // An empty list is treated like null, so the media block appears only when there is at
        // least one element.
        articleUiData.mediaElements?.takeIf { it.isNotEmpty() }?.let {
            // The strip starts white and keeps its last colour until the media reports a palette.
            var topColor by remember {mutableStateOf(Color.White)}
            Column(modifier = Modifier.fillMaxWidth()) {
                // This box has the height of the status bar and sits above the media, so it paints
                // the system bar area in the media-derived colour.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .windowInsetsTopHeight(WindowInsets.statusBars).background(topColor)
                )
                ArticleTopMedia(
                    it,
                    false,
                    modifier = Modifier.fillMaxWidth()
                        .parallaxLayoutModifier(scrollState, rate = 2),
                    { item ->
                        when (item) {
                            is ArticleTopMediaElement.ByPosition -> {
                                // A gallery is built from the same media list, with both extra
                                // arguments null, and opened at the tapped element's position.
                                onGaleriaClick(
                                    Galeria.fromMediaElements(it, null, null),
                                    item.position
                                )
                            }
                            is ArticleTopMediaElement.Pdf -> {
                                // PDF elements trigger no action here
                            }
                        }
                    },
                    onVideoClick,
                    { palette ->
                        topColor =
                            (palette.darkVibrantSwatch
                                ?: palette.lightVibrantSwatch
                                ?: palette.dominantSwatch)?.let {
                                // Swatches are tried in order: dark vibrant, then light vibrant,
                                // then dominant. If all are null, the current colour is kept.
                                Color(it.rgb)
                            } ?: topColor
                    }
                )
            }
        }

        // Without top media, the content starts below the top inset of innerPadding. With media,
        // the status-bar box above takes that space instead.
        if (articleUiData.mediaElements.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(topPadding))
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            // currentWidth is a Modifier from ArticleWidth that is used as the base modifier for
            // most of the text blocks below.
            ArticleWidth { currentWidth ->
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The title is parsed as HTML. Its top padding is 40.dp only when top media is
                    // shown, to leave a gap below the media.
                    articleUiData.title?.let { title ->
                        BasicText(
                            text = AnnotatedString.fromHtml(title),
                            modifier = currentWidth.padding(
                                start = detailHorizontalPadding,
                                end = detailHorizontalPadding,
                                top = if (articleUiData.mediaElements.isNullOrEmpty()) 0.dp else 40.dp,
                                bottom = 0.dp
                            ),
                            style = TextStyle.Default.copy(
                                color = LocalDetailColors.current.detailTextPrimary,
                                fontSize = detailSettings.fontSize.toSpTitle(),
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // The author line is skipped when author is null. The date line below it is
                    // always shown.
                    articleUiData.author?.let {
                        Text(
                            AnnotatedString.fromHtml(it),
                            color = LocalDetailColors.current.detailTextSecondary,
                            fontSize = detailSettings.fontSize.toSpAuthor(),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start,
                            modifier = currentWidth.padding(horizontal = detailHorizontalPadding)
                        )
                    }

                    // dateTime is used when it is non-empty, otherwise fechaPub, and a null city
                    // becomes empty. Example: a null city with dateTime "D" gives " D", with a
                    // leading space.
                    val dateTimeFinal = if (!articleUiData.dateTime.isNullOrEmpty()) {
                        "${articleUiData.city.orEmpty()} ${articleUiData.dateTime}"
                    } else {
                        "${articleUiData.city.orEmpty()} ${articleUiData.fechaPub.orEmpty()}"
                    }

                    // The place and date string is parsed as HTML, like the title and author.
                    BasicText(
                        text = AnnotatedString.fromHtml(dateTimeFinal),
                        modifier = currentWidth.padding(horizontal = detailHorizontalPadding),
                        style = TextStyle.Default.copy(
                            color = LocalDetailColors.current.detailTextSecondary,
                            fontSize = detailSettings.fontSize.toSpAuthor(),
                        )
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // ArticleContent may pass a null list with an opened article, and it is
                    // replaced with an empty list before calling onOpenArticle.
                    ArticleContent(
                        detailParts = articleUiData.detailParts,
                        detailSettings = detailSettings,
                        modifier = currentWidth,
                        includeCallbacks = includeCallbacks,
                        adComponentSettings = adComponentSettings,
                        onOpenUrl = onOpenUrl,
                        onOpenFeed = onOpenFeedUrl,
                        onOpenArticle = { a, l -> onOpenArticle(a, l.orEmpty()) },
                        showAds = showAds,
                        userLevel = userLevel,
                    )


                    // The heading and carousel appear only when there is at least one related
                    // article.
                    if (articleUiData.related.isNotEmpty()) {
                        Text(
                            "Artículos relacionados",
                            modifier = Modifier
                                .padding(
                                    start = detailHorizontalPadding,
                                    end = detailHorizontalPadding,
                                    top = 16.dp,
                                    bottom = 0.dp,
                                )
                                .fillMaxWidth(),
                            fontSize = 18.sp
                        )
                        // Opening a related article passes the whole related list along with the
                        // chosen item.
                        RelatedArticlesRiel(
                            articleUiData.related,
                            { onOpenArticle(it, articleUiData.related) },
                            fontSize = detailSettings.fontSize.toSpExtraSummary()
                        )
                    }

                    CopyrightNotice()

                    // Comments need both the article flag and a state object from the caller, and
                    // when either is missing the whole block is left out.
                    if (articleUiData.commentsEnabled && commentsComponentState != null) {
                        // onSaveDataChanged writes saveUserName into the shared state before
                        // notifying the caller, so the component sees the new value first.
                        CommentsComponent(
                            modifier = currentWidth.padding(horizontal = detailHorizontalPadding),
                            state = commentsComponentState,
                            allowComments = detailSettings.allowComments,
                            onAllowCommentsChanged = onAllowCommentsChange,
                            onRequestAllowComments = onRequestAllowComments,
                            onReportComment = onReportComment,
                            onShareComment = onShareComment,
                            shouldLoadComments = { onLoadComments() },
                            onShowMoreComments = onShowComments,
                            onSend = onSendComment,
                            onOpenRules = onOpenCommentsRules,
                            onSaveDataChanged = {
                                commentsComponentState.saveUserName =
                                    it
                                onSaveCommentBoxDataChanged(it)
                            },
                            textSize = detailSettings.fontSize.toInt().sp
                        )
                    }
                    // The bottom inset is added as scrollable space, so the last item can scroll
                    // clear of the bottom inset.
                    Spacer(modifier = currentWidth.height(bottomPadding))
                }
            }
        }
    }
}
