package com.tallevel.noticiasplay.detail.ui.components.opinion_related_articles

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.tallevel.noticiasplay.R

/**
 * The modifier goes only to the outer Box, so it alone decides the tile's size and placement. The
 * pleca supplies both the image URL and the displayed name.
 */
@Composable
fun OpinionRelatedArticlesEditorPleca(
    modifier: Modifier = Modifier,
    pleca: Pleca,
) {

    // Box draws its children in order, so the Row declared after the image is painted on top of
    // it.
    Box(
        modifier = modifier,
    ) {

        // Blurred background image behind the name
        AsyncImage(
            modifier = Modifier
                .blur(10.dp)
                .fillMaxSize(),
            model = pleca.imageUrl,
            contentDescription = pleca.name,
            contentScale = ContentScale.Crop
        )

        // The Row is centered in the Box. Because the Column has weight(1f), it takes whatever
        // width the chevron leaves, so the chevron stays at the right end and a long name is
        // ellipsized rather than pushing it out.
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both shadows share this offset, 3 px right and 3 px down, since Shadow offsets are
            // in pixels.
            val xOffset: Float = 3.0f
            val yOffset: Float = 3.0f
            // Only the label uses this device font family. The name line builds its own non-light
            // condensed family inline.
            val typeface: FontFamily = FontFamily(
                Font(DeviceFontFamilyName("sans-serif-condensed-light"))
            )
            // The 8 dp horizontal padding keeps the text off the tile's edges, and each line is
            // centered within the remaining width.
            Column(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With softWrap off and maxLines at 1, text wider than the column is cut with an
                // ellipsis instead of wrapping to a second line.
                Text(
                    color = Color.LightGray,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Light,
                    fontFamily = typeface,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    text = "VER TODO",
                    style = TextStyle(
                        shadow = Shadow(
                            color = Color.Black,
                            offset = Offset(
                                x = xOffset,
                                y = yOffset
                            ),
                            blurRadius = 2f
                        )
                    )
                )

                // fromHtml decodes markup and entities in the name, for example "&amp;" becomes
                // "&". toString() then keeps only the plain text and drops any styling.
                Text(
                    color = Color.White,
                    fontSize = 22.sp,
                    fontFamily = FontFamily(Font(DeviceFontFamilyName("sans-serif-condensed"))),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    text = AnnotatedString.fromHtml(pleca.name)
                        .toString(),
                    style = TextStyle(
                        shadow = Shadow(
                            color = Color.Black,
                            offset = Offset(
                                x = xOffset,
                                y = yOffset
                            ),
                            blurRadius = 2f
                        )
                    )
                )
            }
            // A null contentDescription leaves the chevron out of accessibility output. Its 8 dp
            // end padding matches the text's side padding.
            Image(
                modifier = Modifier.padding(end = 8.dp),
                painter = painterResource(id = R.drawable.ic_chevron_right),
                contentDescription = null,
            )
        }


    }

}

/**
 * Used only by the IDE preview, with a fixed 250 by 150 dp size.
 */
@Preview
@Composable
private fun OpinionRelatedArticlesEditorPlecaPreview() {
    OpinionRelatedArticlesEditorPleca(
        modifier = Modifier.size(250.dp, 150.dp),
        pleca = Pleca("nombre", "url")
    )
}
