package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import coil.compose.AsyncImage

import com.tallevel.content.detail.CopyrightNotice
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.detail.presentation.DetailUiData
import com.tallevel.noticiasplay.detail.ui.ArticleWidth

import kotlin.math.abs

@Composable
fun AttachmentArticle(
    uiData: DetailUiData.AttachmentArticleUi,
    modifier: Modifier = Modifier,
    innerPadding: PaddingValues,
    onOpen: () -> Unit = {},
    onScrolledVertical: () -> Unit = {},
) {
    val scrollState = rememberScrollState()

    val bottomPadding = innerPadding.calculateBottomPadding()
    val topPadding = innerPadding.calculateTopPadding()
    // Survives recomposition, and once it is true the surrounding if drops the LaunchedEffect from
    // composition, which cancels its collector.
    var calledScrolledVertical by remember { mutableStateOf(false) }

    // Notify once when the user scrolls more than 50px, then stop the scroll
    if (calledScrolledVertical.not()) {
        // The key is the remembered scroll state, so recompositions do not restart the collector
        // while the flag is still false.
        LaunchedEffect(scrollState) {
            // Baseline for the 50 px distance, taken from the scroll position when the effect
            // starts.
            var lastValue = scrollState.value
            snapshotFlow { scrollState.value }.collect { value ->
                if (scrollState.value > 0 && lastValue == 0) {
                    // A baseline of 0 moves to the first non-zero position seen, so the distance
                    // counts from there. For example, the first emission of 10 sets the baseline
                    // to 10, 60 gives a distance of 50 and does not fire, and 61 gives 51 and
                    // fires.
                    lastValue = scrollState.value
                }
                // The flag check stops a second call from later emissions that arrive before
                // recomposition removes the effect.
                if (abs(lastValue -value)>50 && !calledScrolledVertical) {
                    onScrolledVertical.invoke()
                    calledScrolledVertical = true
                    // Suspends until any scroll or fling in progress is interrupted, so the
                    // content stops where the notification fired.
                    scrollState.stopScroll()
                }
            }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top inset as a spacer instead of column padding, so it scrolls away with the content.
        Spacer(Modifier.height(topPadding))

        // The width modifier passed in is the base for the card and both texts. The card is at
        // most 400 dp wide with a 1.66 ratio, so a 400 dp card is about 241 dp tall.
        ArticleWidth { width ->
            Card(
                onClick = onOpen,
                modifier = width.padding(
                    horizontal = detailHorizontalPadding,
                    vertical = 8.dp
                )
                    .widthIn(max = 400.dp)
                    .aspectRatio(1.66f),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // Uses the detail image URL when it is non-null and otherwise falls back to
                    // the general image URL, with the title as the description.
                    AsyncImage(
                        model = uiData.articuloBase.imagenUrlDetalle
                            ?: uiData.articuloBase.imagenUrl,
                        contentDescription = uiData.articuloBase.titulo,
                        modifier = Modifier
                            .fillMaxSize()
                            .zIndex(1f),
                        contentScale = ContentScale.Crop,
                    )
                    // Badge drawn over the image because its zIndex of 2 is above the image's 1.
                    // It is a white circle outline filled with translucent black.
                    Box(
                        modifier = Modifier
                            .border(1.dp, Color.White, CircleShape)
                            .background(Color.Black.copy(alpha = .4f), CircleShape)
                            .zIndex(2f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The article subtype picks the badge icon, and any other subtype leaves
                        // the badge with no icon.
                        when (uiData.articuloBase)  {
                            is ArticuloVideo -> {
                                Icon(
                                    painter = painterResource(R.drawable.ic_play_video),
                                    contentDescription = null,
                                    modifier = Modifier.padding(8.dp),
                                    tint = Color.White
                                )
                            }
                            is Galeria -> {
                                Icon(
                                    painter = painterResource(R.drawable.ic_photo),
                                    contentDescription = null,
                                    modifier = Modifier.padding(8.dp),
                                    tint = Color.White
                                )
                            }
                            is ArticuloWeb -> {
                                Icon(
                                    painter = painterResource(R.drawable.ic_media_web),
                                    contentDescription = null,
                                    modifier = Modifier.padding(8.dp),
                                    tint = Color.White
                                )
                            }
                            else -> { }
                        }
                    }
                }
            }
            val articuloBase = uiData.articuloBase
            // Only video and gallery articles get a hint string. Web and other articles get an
            // empty string, but that Text is still composed with its padding.
            val text = when (articuloBase)  {
                is ArticuloVideo -> {
                    stringResource(R.string.toca_video)
                }
                is Galeria -> {
                    stringResource(R.string.toca_galeria)
                }
                else -> {
                    ""
                }
            }
            Text(
                text = text,
                modifier = width
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .align(Alignment.CenterHorizontally),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            // A null summary is shown as an empty bold text.
            Text(
                text = uiData.articuloBase.resumen ?: "",
                modifier = width
                    .padding(horizontal = 10.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Sits outside the width block and is centered under the article content.
        CopyrightNotice(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )

        // Bottom inset as a trailing spacer, so the last content can scroll clear of it.
        Spacer(Modifier.height(bottomPadding))
    }
}


@Preview
@Composable
fun AttachmentArticlePreview() {
    // A web article with only a summary set, so the preview shows the web badge and an empty hint
    // line.
    val previewArticulo = ArticuloWeb().apply {
        resumen ="Esta es una galería"
    }
    // Padding of 20 dp on every side, of which only the top and bottom values are used.
    AttachmentArticle(
        uiData = DetailUiData.AttachmentArticleUi(previewArticulo),
        innerPadding = PaddingValues(20.dp)
    )
}
