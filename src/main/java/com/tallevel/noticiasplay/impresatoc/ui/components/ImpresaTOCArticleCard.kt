/*
 * Renders one table-of-contents article as a fixed-height, clickable Material 3 card showing its
 * title above a short summary, plus a preview with sample data. Colors come from app color
 * resources, and the click handler is passed straight through from the caller.
 */
package com.tallevel.noticiasplay.impresatoc.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.impresatoc.model.ImpresaTocArticle
import com.tallevel.noticiasplay.R

/**
 * The caller's modifier comes first in the chain, with height and clickable appended after it, so
 * padding the caller adds lies outside the clickable area.
 */
@Composable
fun ImpresaTOCArticleCard(article: ImpresaTocArticle, modifier: Modifier = Modifier, onClick: () -> Unit){
    val cardElevation = CardDefaults.cardElevation(
        defaultElevation = 16.dp
    )
    val cardColors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.ImpresaToc_bkg_item),
        contentColor = colorResource(R.color.white)
    )

    // With a fixed 120dp height and 16dp padding on each side, 88dp is left for up to four lines
    // of text. The ripple is bounded and uses a resource tint, and the interaction source is
    // remembered so it persists across recompositions.
    Card(
        modifier = modifier
            .height(120.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(true, color = colorResource(R.color.ediciones_anteriores_meses)),
                onClick = onClick
            ),
        colors = cardColors,
        elevation = cardElevation
    ){
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // The title stops at two lines without an overflow setting, so longer titles are cut
            // off with no ellipsis.
            Text(
                text = article.title,
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Start,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium,
            )
            // The summary also stops at two lines but ends with an ellipsis, in a separate
            // resource color from the title.
            Text(
                text = article.content,
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(R.color.ImpresaToc_txt_resumen),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
@Preview
fun ImpresTOCArticleCardPreview() {
    // The sample content is long enough to show the summary's ellipsis in the preview.
    val article = ImpresaTocArticle(
        title = "Artículo Prueba",
        content = "Este es un artículo de prueba para el preview de este composable. aiduiaporvbpaurvbhpaubrvpaer"
    )

    // The trailing lambda is onClick, left empty so tapping the preview does nothing.
    ImpresaTOCArticleCard(article){

    }
}
