/*
 * Draws one menu section as a rounded tile. A cropped remote image sits at the bottom, with a
 * tinted overlay above it. An optional free-access badge goes in the top-left corner and the title
 * at the bottom centre. Taps always go to onClick. Long presses reach onLongClick, with haptic
 * feedback, only when the section has options.
 */
package com.tallevel.noticiasplay.menu.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.menu.presentation.models.MenuSectionUi

/**
 * Children use fillMaxSize, so the tile's size comes from the caller's modifier; the preview
 * passes 160.dp.
 */
@Composable
fun MenuItem(
    section: MenuSectionUi,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val haptic = LocalHapticFeedback.current
    // It is remembered so the same source survives recomposition and the ripple keeps tracking
    // press state.
    val interactionSource = remember { MutableInteractionSource() }

    // Clipping comes before combinedClickable so the bounded ripple follows the rounded corners
    // instead of the square bounds.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .combinedClickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = colorResource(R.color.colorPrimary)
                ),
                onClick = onClick,
                onLongClick = {
                    if (section.hasOptions) {
                        // When hasOptions is false, combinedClickable still takes the long press,
                        // but nothing happens: no vibration and no callback.
                        haptic.performHapticFeedback(
                            HapticFeedbackType.LongPress
                        )
                        onLongClick()
                    }
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The same drawable is shown while loading and on failure; Crop fills the tile and trims
        // whatever overflows.
        AsyncImage(
            model = section.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(R.drawable.dummy),
            error = painterResource(R.drawable.dummy),
            contentScale = ContentScale.Crop,
        )

        // A selected tile gets the primary colour at 50% alpha; any other tile gets a 30% black
        // wash.
        val overlayColor = if (section.selected) {
            colorResource(R.color.colorPrimary).copy(alpha = 0.5F)
        } else {
            colorResource(R.color.black).copy(alpha = 0.3F)
        }
        // Box stacks children in order, so this overlay covers the image but stays below the badge
        // and the title.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(overlayColor)
        )

        if (section.freeAccess) {
            Image(
                painter = painterResource(R.drawable.libre_acceso),
                contentDescription = null,
                modifier = Modifier.graphicsLayer {
                    // Scaling in graphicsLayer changes drawing only, not layout. With origin (0,
                    // 0) the badge stays pinned to the top-left corner, so a 100px-wide badge
                    // draws 60px wide from the corner.
                    transformOrigin = TransformOrigin(0F, 0F)
                    scaleX = 0.6F
                    scaleY = 0.6F
                }
            )
        }

        // Bottom arrangement inside a full-size column pins the title to the tile's bottom edge.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = section.title,
                color = colorResource(R.color.txt_primary_light),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

@Preview
@Composable
private fun MenuItemPreview() {
    val section = MenuSectionUi(0, "Nacional", "", true, true)
    MenuItem(
        section = section,
        onClick = {},
        onLongClick = {},
        modifier = Modifier.size(160.dp)
    )
}
