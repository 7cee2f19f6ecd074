package com.tallevel.noticiasplay.detail.ui.screens

import android.util.Base64
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.tallevel.content.detail.CopyrightNotice
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.HeaderOpinion
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.detail.LocalDarkMode
import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.content.detail.ext.parallaxLayoutModifier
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
import com.tallevel.noticiasplay.detail.ui.components.opinion_related_articles.OpinionRelatedArticlesRiel
import com.tallevel.noticiasplay.detail.ui.components.opinion_related_articles.Pleca
import kotlin.math.abs

/**
 * Most parameters are callbacks passed straight to child components. commentsState must be
 * non-null, together with uiData.commentsEnabled, for comments to appear.
 */
@Composable
fun OpinionArticle(
    uiData: DetailUiData.OpinionArticleUiData,
    modifier: Modifier = Modifier,
    innerPadding: PaddingValues,
    detailSettings: DetailSettings,
    includeCallbacks: IncludeCallbacks = IncludeCallbacks(),
    adComponentSettings: AdComponentSettings,
    onOpenArticle: (article: ArticuloBase, related: List<ArticuloBase>) -> Unit = { _, _ -> },
    onOpenUrl: (url: String) -> Unit = { url -> },
    onScrolledVertical: () -> Unit = {},
    onOpenCover: () -> Unit = {},
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    onOpenFeedUrl: (String) -> Unit,
    commentsState: CommentsComponentState? = null,
    onCommentsVisibilityChanged: (Boolean) -> Unit = {},
    onLoginClick: () -> Unit = {},
    onShowComments: () -> Unit,
    onLoadComments: () -> Unit,
    onSendComment: () -> Unit,
    onReportComment: (Comentario) -> Unit,
    onShareComment: (Comentario) -> Unit,
    onRetryComments: () -> Unit = {},
    onOpenCommentsRules: () -> Unit = {},
    onSaveUserNameChanged: (Boolean) -> Unit = {},
    onOpenGallery: (Galeria, Int) -> Unit = { _, _ -> },
    onOpenVideo: (VideoLight) -> Unit = {},
    showAds: Boolean,
    userLevel: AccessStatus,
) {
    // Shared by the outer verticalScroll, parallaxLayoutModifier and the scroll watcher below, so
    // all three see the same offset.
    val scrollState = rememberScrollState()
    // The inner paddings become spacers inside the scrolling column rather than padding on it, so
    // they scroll away with the content.
    val bottomPadding = innerPadding.calculateBottomPadding()
    val topPadding = innerPadding.calculateTopPadding()

    // Held with remember, not rememberSaveable, so it returns to false if this composable leaves
    // composition and comes back.
    var calledScrolledVertical by remember { mutableStateOf(false) }

    // The effect is composed only while the flag is false. Setting the flag recomposes without
    // this branch, which cancels the collection, so onScrolledVertical fires at most once per
    // composition lifetime.
    if(!calledScrolledVertical) LaunchedEffect(scrollState) {
        var lastValue = scrollState.value
        // lastValue is the baseline. If scrolling starts from 0, the baseline jumps to the first
        // non-zero offset. For example, emissions 0, 30 and 85 set the baseline to 30, and 85 then
        // crosses the threshold (55 > 50).
        snapshotFlow { scrollState.value }
            .collect { value ->
                if(scrollState.value > 0 && lastValue == 0) lastValue = scrollState.value
                // The threshold works in both directions through abs. Starting at 200 and
                // scrolling up to 140 also fires, because the difference is 60.
                if(abs(lastValue - value) > 50 && !calledScrolledVertical) {
                    onScrolledVertical()
                    calledScrolledVertical = true
                    // Halts any fling or animated scroll still running at the moment the threshold
                    // is crossed.
                    scrollState.stopScroll()
                }
            }
    }

    // The outer container fills the screen, and every section below scrolls together inside it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .background(
                color = MaterialTheme.colorScheme.surface
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The lambda's modifier shadows the function parameter. Inside this block, "modifier" is
        // the width modifier from ArticleWidth, while CommentsComponent further down uses the
        // caller's modifier.
        ArticleWidth { modifier ->

            Column(
                modifier = modifier.parallaxLayoutModifier(scrollState, 2)
            ) {

                // The top inset sits inside the parallax column, so it moves with the header under
                // parallaxLayoutModifier(scrollState, 2).
                Spacer(Modifier.height(topPadding))

                // bodyHtml takes dateTime and falls back to fechaPub when that is null. The
                // headline slot receives uiData.origin, and a tap on the image goes to
                // onOpenCover.
                HeaderOpinion(
                    modifier = Modifier
                        .padding(horizontal = detailHorizontalPadding)
                        .fillMaxWidth(),
                    imageUrl = uiData.imgUrl,
                    bodyHtml = uiData.dateTime ?: uiData.fechaPub,
                    authorName = uiData.author,
                    headline = uiData.origin,
                    settings = detailSettings,
                    onImageClick = onOpenCover
                )

            }
            // The body starts 16 dp below the header and paints its own surface background.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .background(
                        color = MaterialTheme.colorScheme.surface
                    ),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                //Media
                uiData.mediaElements?.takeIf { it.isNotEmpty() }?.let { mediaList ->

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        // Shown only when mediaElements is non-null and non-empty. A ByPosition
                        // tap opens a gallery built from the whole media list, starting at the
                        // tapped position; a Pdf tap does nothing.
                        ArticleTopMedia(
                            medias = mediaList,
                            modifier = Modifier.fillMaxWidth(),
                            onElementClick = { element ->
                                when(element) {
                                    is ArticleTopMediaElement.ByPosition ->
                                        onOpenGallery(
                                            Galeria.fromMediaElements(mediaList, null, null),
                                            element.position
                                        )
                                    is ArticleTopMediaElement.Pdf ->
                                        Unit
                                }
                            },
                            onVideoClick = onOpenVideo,
                        )
                    }
                }

                // When the title is null, nothing is rendered in its place.
                uiData.title?.let { title ->
                    val isDarkMode = LocalDarkMode.current

                    // A title starting with "<" is shown in a WebView. Any other title is parsed
                    // into an AnnotatedString and drawn as serif text.
                    if (title.startsWith("<")) {
                        // Keying on isDarkMode throws away the view when the theme changes. The
                        // factory then runs again, and the scheme string baked into onPageFinished
                        // is rebuilt; onRelease destroys the discarded WebView.
                        key(isDarkMode) {
                            // The update block loads the title as base64-encoded HTML.
                            // toByteArray() uses UTF-8, so accented text survives, and NO_PADDING
                            // omits the trailing "=" characters.
                            AndroidView(
                                modifier = modifier
                                    .padding(start = detailHorizontalPadding, end = detailHorizontalPadding),
                                onRelease = { webview ->
                                    webview.destroy()
                                },
                                factory = { context ->
                                    WebView(context).apply {
                                        settings.javaScriptEnabled = true
                                        // A transparent background lets the surface color of the
                                        // enclosing column show through the page.
                                        setBackgroundColor(Color.Transparent.toArgb())
                                        isHorizontalScrollBarEnabled = false
                                        isVerticalScrollBarEnabled = false

                                        // The client only hooks page completion, so both scripts
                                        // below run after every load of the title markup.
                                        webViewClient = object : WebViewClient() {
                                            override fun onPageFinished(view: WebView?, url: String?) {
                                                super.onPageFinished(view, url)

                                                // Turns off text selection on the page body through
                                                // the standard and vendor-prefixed properties.
                                                view?.evaluateJavascript(
                                                    """
                                                document.body.style.webkitUserSelect = 'none';
                                                document.body.style.MozUserSelect = 'none';
                                                document.body.style.msUserSelect = 'none';
                                                document.body.style.userSelect = 'none';
                                            """, null
                                                )

                                                // Reuses the page's color-scheme meta tag, or
                                                // creates and appends one to head if none exists.
                                                // Its content is set to "dark" or "light", as
                                                // captured when the factory ran.
                                                view?.evaluateJavascript(
                                                    """
                                                    
                                                const scheme = "${if (isDarkMode) "dark" else "light"}";
                                                    
                                                let meta = document.querySelector('meta[name="color-scheme"]');
                                                
                                                if (!meta) {
                                                  meta = document.createElement("meta");
                                                  meta.setAttribute("name", "color-scheme");
                                                  document.head.appendChild(meta);
                                                }
                                                
                                                meta.setAttribute("content", scheme);
                                                """.trimIndent(),
                                                    null
                                                )
                                            }
                                        }
                                    }
                                },
                                update = { webView ->
                                    webView.loadData(
                                        Base64.encodeToString(title.toByteArray(), Base64.NO_PADDING),
                                        "text/html",
                                        "base64"
                                    )
                                }
                            )
                        }
                    } else {
                        // The top padding of 40 dp applies only to this text path, not to the
                        // WebView. The color comes from LocalDetailColors.
                        BasicText(
                            text = AnnotatedString.fromHtml(title),
                            modifier = modifier
                                .padding(start = detailHorizontalPadding, top = 40.dp, end = detailHorizontalPadding),
                            style = TextStyle.Default.copy(
                                color = LocalDetailColors.current.detailTextPrimary,
                                fontFamily = FontFamily.Serif
                            )
                        )
                    }
                }

                // This 16 dp gap separates the title, or the media when there is no title, from
                // the article body.
                Spacer(Modifier.height(16.dp))

                // The related list that ArticleContent reports may be null and becomes an empty
                // list before reaching onOpenArticle.
                ArticleContent(
                    detailParts = uiData.detailParts,
                    detailSettings = detailSettings,
                    modifier = modifier,
                    includeCallbacks = includeCallbacks,
                    adComponentSettings = adComponentSettings,
                    onOpenUrl = onOpenUrl,
                    onOpenFeed = onOpenFeedUrl,
                    onOpenArticle = { a, l -> onOpenArticle(a, l.orEmpty()) },
                    showAds = showAds,
                    userLevel = userLevel
                )
            }
        }

        //Related articles
        if(uiData.related.isNotEmpty()){

            // When the author or image is null, the rail's header falls back to empty strings
            // instead of being hidden.
            val pleca = Pleca(
                name = uiData.author ?: "",
                imageUrl = uiData.imgUrl ?: ""
            )

            // The rail is composed only when related is non-empty and has a fixed height of 250
            // dp. A tap passes the full related list along with the chosen article, and a tap on
            // the rail's header opens the cover, as the header image does.
            OpinionRelatedArticlesRiel(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp),
                title = uiData.author ?: "",
                articles = uiData.related,
                pleca = pleca,
                onClick = { article ->
                    onOpenArticle(article, uiData.related)
                },
                onPlecaClick = onOpenCover
            )
        }

        CopyrightNotice()

        if(uiData.commentsEnabled && commentsState != null) {
            // Unlike the sections above, this uses the caller's modifier. The save-user-name
            // choice is written into commentsState before being forwarded. The text size follows
            // detailSettings.fontSize, converted with toInt() before becoming sp.
            CommentsComponent(
                modifier = modifier.padding(horizontal = detailHorizontalPadding),
                state = commentsState,
                allowComments = detailSettings.allowComments,
                onAllowCommentsChanged = onCommentsVisibilityChanged,
                onRequestAllowComments = onLoginClick,
                onReportComment = onReportComment,
                onShareComment = onShareComment,
                shouldLoadComments = onLoadComments,
                onShowMoreComments = onShowComments,
                onSend = onSendComment,
                onOpenRules = onOpenCommentsRules,
                onSaveDataChanged = { saveUserName ->
                    commentsState.saveUserName = saveUserName
                    onSaveUserNameChanged(saveUserName)
                },
                textSize = detailSettings.fontSize.toInt().sp
            )
        }

        // The bottom inset is the last child, so the final content can scroll clear of any bottom
        // bar.
        Spacer(Modifier.height(bottomPadding))
    }
}
