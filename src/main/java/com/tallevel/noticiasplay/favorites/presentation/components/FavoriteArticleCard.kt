/*
 * Draws one favorite article as a rounded, clickable card: the image fills the card, a dark
 * gradient covers it, and the title sits on top at the bottom. A plain tap calls onClick(null), a
 * long press calls onLongClick, and a checkbox change calls onClick with the new checked value.
 * isSelected only decides whether the checkbox appears, while favorite.selected decides whether it
 * is ticked.
 */
package com.tallevel.noticiasplay.favorites.presentation.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.favorites.presentation.models.FavoriteArticle

/**
 * onClick is shared by both tap paths, so callers can tell them apart: null means the card itself
 * was tapped, and true or false means the checkbox was toggled.
 */
@Composable
fun FavoriteArticleCard(
    favorite: FavoriteArticle,
    isSelected: Boolean,
    onClick: (Boolean?) -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before combinedClickable, so the ripple stays inside the rounded corners.
    // Wrapping the lambda in remember(onClick) rebuilds it only when onClick changes.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true, color = colorResource(id = R.color.colorPrimary)),
                onLongClick = onLongClick,
                onClick = remember(onClick) {{ onClick(null) }}
            ),
        contentAlignment = Alignment.BottomStart,
    ) {


        // The placeholder and the error image are the same drawable, so an empty imageUrl, as in
        // the preview, still shows the dummy image. Crop fills the card without letterboxing.
        AsyncImage(
            model = favorite.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(R.drawable.dummy),
            error = painterResource(R.drawable.dummy),
            contentScale = ContentScale.Crop,
        )

        // matchParentSize sizes the gradient to the card without affecting the card's own
        // measurement. The gradient goes from transparent at the top to black at the bottom,
        // behind the title.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.verticalGradient(listOf(Color.Transparent, Color.Black))
                )
        )

        // Flipping isSelected animates the checkbox in or out. When isSelected is false the
        // content is empty.
        AnimatedContent(targetState = isSelected, label = "FavoriteArticleCardCheckmarkAnimation") {
            if (it) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    // The checkbox reads favorite.selected, not isSelected. Tapping a ticked box
                    // calls onClick(false).
                    Checkbox(
                        checked = favorite.selected,
                        onCheckedChange = remember(onClick) { { onClick(it) } },
                        colors = CheckboxDefaults.colors(
                            checkedColor = colorResource(R.color.colorPrimary),
                            uncheckedColor = colorResource(R.color.gray_light),
                            checkmarkColor = colorResource(R.color.white)
                        ),
                    )
                }
            }
        }

        // The title is parsed as HTML so markup and entities render. It is drawn last, so it sits
        // above the gradient, and it is cut to three lines with an ellipsis.
        Text(
            text = AnnotatedString.fromHtml(favorite.title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            color = colorResource(R.color.txt_primary_light),
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}


/**
 * The preview renders in both light and dark themes, with isSelected true and selected true, so
 * the ticked checkbox and the dummy image appear.
 */
@PreviewLightDark
@Composable
private fun FavoriteArticleCardPreview() {
    val article = FavoriteArticle(
        id = 0,
        title = "Se lanza Trump contra la 4T Se lanza Trump contra la 4T Se lanza Trump contra la 4T",
        imageUrl = "",
        selected = true
    )
    FavoriteArticleCard(article, true, {}, {})
}
