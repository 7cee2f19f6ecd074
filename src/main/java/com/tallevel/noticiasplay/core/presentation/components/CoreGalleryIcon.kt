/*
 * Draws a circular photo badge: a 40% translucent black disc with a thin white ring and a 32dp
 * white photo icon on top. As a BoxScope extension it can only be called inside a Box, where it
 * centers itself.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R

@Composable
fun BoxScope.CoreGalleryIcon(modifier: Modifier = Modifier) {
    // Padding comes after the background and ring, so both span the full 44dp box (32 + 6 + 6) and
    // only the icon is inset.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(colorResource(id = R.color.black).copy(alpha = 0.4f))
            .drawBehind {
                // The 360° arc is a full circle. The 2f stroke is in pixels, not dp, and its outer
                // half falls outside the circular clip.
                drawArc(
                    color = Color.White,
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    style = Stroke(width = 2f)
                )
            }
            .padding(6.dp)
            .align(Alignment.Center)
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_photo),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = colorResource(id = R.color.white)
        )
    }
}
