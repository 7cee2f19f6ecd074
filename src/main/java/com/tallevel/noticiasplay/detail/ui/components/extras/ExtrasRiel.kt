/*
 * Shows an article's extras as one centered horizontal row, with a card size taken from the
 * smaller side of the window. With exactly one extra, that article becomes a feed card, and the
 * card's click actions are sent back through onOpenArticle or onOpenFeed. On tablets or in
 * landscape, the extra's summary text is also shown next to the card. With two or more extras, the
 * whole list goes to HubRail, which opens the tapped item by its index. A null or empty list
 * leaves the Row empty.
 */
package com.tallevel.noticiasplay.detail.ui.components.extras

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.currentWindowSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.objects.Extras
import com.tallevel.content.portadas.core.FeedArticleAction
import com.tallevel.content.portadas.core.models.toFeedArticle
import com.tallevel.content.portadas.main.components.HubRail
import com.tallevel.grdroid.cierre.AccessStatus

/**
 * onOpenArticle always gets the chosen article together with the full extras list, so the caller
 * has the context of the rail. onOpenFeed gets a feed URL string.
 */
@Composable
fun ExtrasRiel(
    extras: Extras,
    modifier: Modifier = Modifier,
    onOpenArticle: (ArticuloBase, List<ArticuloBase>) -> Unit,
    onOpenFeed: (String) -> Unit,
    userLevel: AccessStatus
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val listExtras = extras.lstExtras


        val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
        // Both width and height must reach 480dp, so a phone in landscape whose height is under
        // 480dp is not treated as a tablet.
        val isTablet = windowSizeClass.isAtLeastBreakpoint(widthDpBreakpoint = 480, heightDpBreakpoint = 480)
        val windowWidth = currentWindowSize() // Tamaño total de la ventana (útil para Split Screen)
        // currentWindowSize is in pixels and follows the app window rather than the physical
        // screen, so split screen shrinks the card too.
        val minScreenDimension = minOf(windowWidth.width, windowWidth.height)
        val density = LocalDensity.current

        // --- Lógica de Tamaño Proporcional ---
        val cardSizeDp = with(density) {
            // Tablets use a smaller share of the window. For a 1080px smaller side, a tablet gets
            // 1080 / 2.5 = 432px and a phone gets 1080 / 1.5 = 720px. toInt truncates any
            // fraction.
            val maxSize = if (isTablet) {
                (minScreenDimension / 2.5).toInt()
            } else {
                (minScreenDimension / 1.5).toInt()
            }
            // Converts the pixel size to dp with the current density. For example, 720px at
            // density 2.625 becomes about 274dp.
            maxSize.toDp()
        }

        // --- Contenido del Riel ---
        if (!listExtras.isNullOrEmpty()) {
            if (listExtras.size == 1) {

                // The list is known to be non-empty here, so this only feeds the let chain below.
                val firstArticle = listExtras.firstOrNull()

                // The action handler is remembered and keyed on the list and both callbacks, so it
                // is rebuilt only when one of them changes. Actions not listed fall to the else
                // branch and do nothing.
                val feedArticle = firstArticle?.let { article ->
                    val onAction: (FeedArticleAction) -> Unit = remember(listExtras, onOpenArticle, onOpenFeed) {
                        { action: FeedArticleAction ->
                            when (action) {
                                is FeedArticleAction.ClickHubVideoTvMain -> {
                                    // Every article-type action finds its article by id in
                                    // listExtras. With duplicate ids the first match wins, and an
                                    // id with no match makes the click do nothing.
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }
                                is FeedArticleAction.ClickHubVideoTv -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }
                                is FeedArticleAction.ClickHubVideoTvProgram -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }
                                is FeedArticleAction.ClickHubBreakingNews -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }
                                is FeedArticleAction.ClickHubRailHeader -> {
                                    // Header-type actions (the rail header, opinion avatar and hub
                                    // header) open a feed URL instead of an article.
                                    onOpenFeed(action.feedUrl)
                                }
                                is FeedArticleAction.ClickHubSecondaryElement -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }
                                is FeedArticleAction.ClickHubSecondaryPleca -> {
                                    // This feed URL may be null, and in that case the click is
                                    // ignored.
                                    action.feedUrl?.let { onOpenFeed(it) }
                                }
                                is FeedArticleAction.ClickHubSecondaryElementCartoon -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }

                                is FeedArticleAction.ClickHubOpinionCover -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }

                                is FeedArticleAction.ClickHubOpinionElement -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }

                                is FeedArticleAction.ClickHubOpinionElementAvatar -> {
                                    onOpenFeed(action.feedUrl)
                                }

                                is FeedArticleAction.ClickHubHeader -> {
                                    onOpenFeed(action.feedUrl)
                                }

                                is FeedArticleAction.ClickHubMainElement -> {
                                    val articleToOpen = listExtras.firstOrNull { it.id == action.id }
                                    articleToOpen?.let { onOpenArticle(it, listExtras) }
                                }
                                else -> {}
                            }
                        }
                    }
                    // userLevel and the remembered handler are passed into the feed article, so
                    // its clicks land in the when block above.
                    article.toFeedArticle(
                        1,
                        userLevel = userLevel,
                        onAction = onAction
                    )
                }

                // The card is drawn 18dp shorter than it is wide. For example, a 274dp width gives
                // a 256dp height.
                feedArticle?.ui(
                    false,
                    Modifier
                        .width(cardSizeDp)
                        .height(cardSizeDp - 18.dp)
                )

            } else {
                // A missing title becomes an empty string, because HubRail takes a non-null title.
                val title = extras.titulo ?: ""
                // Header and pleca clicks are no-op lambdas, so only item taps do anything in this
                // rail. Its height uses the same rule as the single card, while its width fills
                // the row.
                HubRail(
                    columns = 1,
                    title = title,
                    backgroundColorArgb = Color.Black.toArgb(),
                    headerContentColorArgb = Color.White.toArgb(),
                    borderColorArgb = Color.Black.toArgb(),
                    showAddButton = false,
                    articles = listExtras,
                    onClickArticle = remember(listExtras, onOpenArticle) {
                        { idx: Int ->
                            val selected = listExtras.getOrNull(idx)
                            // getOrNull turns an out-of-range index into null, which means the tap
                            // is ignored.
                            selected?.let { onOpenArticle(it, listExtras) }
                        }
                    },
                    onClickHeader = remember { {} },
                    onClickPleca = remember { { _: String -> } },
                    userLevel = userLevel,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(cardSizeDp - 18.dp)
                )
            }
        }

        // A null list compares unequal to 1, so the summary appears only for exactly one extra, on
        // a tablet or in landscape orientation.
        val showResumen = (listExtras?.size == 1) &&
                (isTablet || LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)

        if (showResumen) {
            val resumen = listExtras?.firstOrNull()?.resumen
            // A null or empty summary adds no Text, leaving the card alone in the centered row.
            if (!resumen.isNullOrEmpty()) {
                // The text shares the card's computed width, so the summary and the card sit side
                // by side at the same size.
                Text(
                    text = resumen,
                    modifier = Modifier.width(cardSizeDp), // Ancho fijo para que pueda pasar a
                    // una segunda linea si no cabe
                    textAlign = TextAlign.Center // Centramos el texto
                )
            }
        }
    }

}
