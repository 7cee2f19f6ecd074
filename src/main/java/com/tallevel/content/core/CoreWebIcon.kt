/*
 * Draws the same round badge as the play icon, but with an outward arrow. As a BoxScope extension
 * it can only be called inside a Box's content, and it centres itself in that parent Box. Colour,
 * ring and sizing match the play badge, so the two look alike when shown in turn.
 */
package com.tallevel.content.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tallevel.ui.R

@Composable
fun BoxScope.CoreWebIcon(modifier: Modifier = Modifier) {
    // The align call goes last in the chain, but it only tells the parent Box where to place the
    // badge. Unlike clip, background and padding, its place in the chain does not matter.
    Box(
        modifier = modifier
            .clip(shape = CircleShape)
            .background(color = colorResource(id = R.color.black).copy(alpha = 0.4f))
            .drawBehind {
                drawArc(
                    color = Color.White,
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    style = Stroke(2f)
                )
            }
            .padding(6.dp)
            .align(Alignment.Center)
    ) {
        // The description is null, so screen readers skip the arrow. The text around it must
        // describe the link.
        Icon(
            imageVector = Icons.Default.ArrowOutward,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = colorResource(id = R.color.white)
        )
    }
}
