/*
 * Renders one related opinion article as a left-aligned column of three texts: a title, a
 * publication time and a summary. The title and summary are parsed from HTML into styled text. The
 * time and summary use condensed device fonts in the theme's variant colour. Any null field shows
 * as empty text instead of failing.
 */
package com.tallevel.content.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun OpinionRelatedArticleItem(modifier: Modifier = Modifier, articuloRel: ArticuloRelUi) {
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // fromHtml turns markup into styled spans, so tags are not shown as literal characters.
        val title = articuloRel.titulo?.let { AnnotatedString.fromHtml(it) } ?: AnnotatedString("")
        Text(text = title, modifier = Modifier.padding(horizontal = 8.dp), fontSize = 20.sp)

        // The time is plain text and is not parsed as HTML.
        val horaPub = articuloRel.horaPub ?: ""
        Text(
            text = horaPub,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp,
            fontFamily = FontFamily(
                Font(DeviceFontFamilyName("sans-serif-condensed"))
            )
        )

        // The summary is inset 16 dp, twice the title's padding. Text past seven lines is cut off
        // with an ellipsis.
        val resumen = articuloRel.resumen?.let { AnnotatedString.fromHtml(it) } ?: AnnotatedString("")
        Text(
            text = resumen,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontFamily = FontFamily(
                Font(DeviceFontFamilyName("sans-serif-condensed-light"))
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 7,
        )
    }

}

@Preview
@Composable
fun OpinionRelatedArticleItemPreview() {
    // The fixed 250 dp square limits the preview's size. The short sample summary stays well under
    // the seven-line cap.
    OpinionRelatedArticleItem(modifier = Modifier.size(250.dp, 250.dp), articuloRel = ArticuloRelUi("Titulo", "09:25", "Resumen"))
}
