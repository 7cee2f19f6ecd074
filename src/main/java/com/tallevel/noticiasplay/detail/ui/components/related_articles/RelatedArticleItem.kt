/*
 * Draws one related-article card in Compose, plus a preview fed with sample data. The card stacks,
 * top to bottom, an image header with badges laid over its lower edge, then the title, then the
 * summary. Each nullable field of ArticuloRel adds its own element only when it is non-null, so a
 * missing field leaves no empty space. The comment badge reads the measured height of its count
 * text back into state, so its icon box follows that height one layout pass later.
 */
package com.tallevel.noticiasplay.detail.ui.components.related_articles

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.noticiasplay.R

/**
 * The caller's modifier sets the card's size. fontSize applies only to the summary, while the
 * title stays at 13.sp and the badges at 10.sp. With the default onClick the card still takes
 * clicks but does nothing.
 */
@Composable
fun RelatedArticle(
    modifier: Modifier,
    articuloRel: ArticuloRel,
    onClick: () -> Unit = {},
    fontSize: TextUnit
) {
    ElevatedCard(
        modifier = modifier,
        onClick = onClick
    ) {
        // fillMaxHeight(0.5f) takes half of the card's height constraint. In the 290.dp preview
        // card, the header is 145.dp tall and the text below shares the remaining 145.dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = articuloRel.imagenUrl,
                contentDescription = articuloRel.titulo,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Aligned to BottomCenter inside the Box, so the badge row sits over the bottom of the
            // cropped image rather than below it.
            Row(
                modifier = Modifier
                    .padding(start = 5.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The category is parsed as HTML and then reduced to plain text, so entities are
                // decoded but any styling is dropped.
                articuloRel.categoria?.let {
                    Text(
                        modifier = Modifier
                            .background(colorResource(R.color.hub_bkg_categ))
                            .padding(2.dp),
                        text = AnnotatedString.fromHtml(it).text,
                        color = Color.White,
                        fontSize = 10.sp
                    )
                }
                articuloRel.horaPub?.let {
                    Text(
                        modifier = Modifier
                            .background(Color.Black)
                            .padding(2.dp),
                        text = it,
                        color = Color.White,
                        fontSize = 10.sp
                    )
                }
                articuloRel.totalComentarios?.let {
                    // The icon box takes the measured height of the comment count text
                    var textHeightPx by remember { mutableIntStateOf(0) }
                    // Converts the stored pixel height using the current density. For example, 30
                    // px at density 2.0 gives 15.dp. On the first composition the state is 0, so
                    // the icon box has only its padding until the text below has been measured.
                    val textHeightDp = with(LocalDensity.current) {
                        textHeightPx.toDp()
                    }
                    Box(
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.75f))
                            .padding(2.dp)
                            .height(textHeightDp),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_pleca_comentarios),
                            contentDescription = stringResource(R.string.comentarios)
                        )
                    }
                    // onSizeChanged is placed after padding, so the reported height includes the
                    // text's 2.dp padding on both sides. Writing that value to the state
                    // recomposes this scope and resizes the icon box to match.
                    Text(
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.75f))
                            .padding(2.dp)
                            .onSizeChanged { size ->
                                textHeightPx = size.height
                            },
                        text = it,
                        color = Color.Black,
                        fontSize = 10.sp
                    )
                }
            }
        }
        // The title is not parsed as HTML. With no overflow set, text past two lines is clipped
        // without an ellipsis.
        articuloRel.titulo?.let {
            Text(
                modifier = Modifier.padding(5.dp),
                text = AnnotatedString(it),
                color = LocalDetailColors.current.detailTextPrimary,
                fontSize = 13.sp,
                lineHeight = 1.2.em,
                maxLines = 2
            )
        }
        // Unlike the category, the summary keeps the styled AnnotatedString from fromHtml. It is
        // cut at three lines with an ellipsis, which is where the caller's fontSize takes effect.
        articuloRel.resumen?.let {
            Text(
                modifier = Modifier.padding(5.dp),
                text = AnnotatedString.fromHtml(it),
                color = LocalDetailColors.current.detailTextSecondary,
                fontSize = fontSize,
                lineHeight = 1.2.em,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
/**
 * Builds a fixed 300 by 290 dp card from a no-argument ArticuloRel whose fields are set after
 * construction. imagenUrl is never assigned, so the header shows only what AsyncImage draws for
 * that unset model.
 */
@Preview
@Composable
fun RelatedArticlePreview() {
    val modifier = Modifier.size(300.dp, 290.dp)
    val articuloRel = ArticuloRel().apply {
        titulo = "Prueba"
        categoria = "NACIONAL"
        horaPub = "05:00"
        totalComentarios = "10"
        resumen = "En el siguiente fragmento, se muestra la diferencia entre un párrafo con la configuración predeterminada y un párrafo optimizado para pantallas pequeñas con la estrategia de saltos de línea"
    }
    RelatedArticle(modifier, articuloRel, fontSize = 13.sp)
}
