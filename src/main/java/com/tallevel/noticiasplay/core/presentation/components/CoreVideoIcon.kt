/*
 * Draws a play-video badge: a translucent black circle, a thin white ring on its edge, and a white
 * play icon inset inside it.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
fun CoreVideoIcon(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(colorResource(R.color.black).copy(alpha = .4f))
            .drawBehind {
                // Because drawBehind follows clip and background in the chain, this full
                // 360-degree arc traces a 2-pixel white ring over the circle. The stroke is
                // centered on the box bounds, so the clip trims its outer half.
                drawArc(
                    color = Color.White,
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    style = Stroke(width = 2f)
                )
            }
            .padding(6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding comes after drawBehind, so the ring spans the whole box while the icon sits 6 dp
        // in. The box wraps to 44 dp (6 + 32 + 6) unless the caller's modifier sets a size. A null
        // contentDescription leaves the icon unlabeled for accessibility.
        Icon(
            modifier = Modifier
                .size(32.dp),
            tint = colorResource(R.color.white),
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_play_video),
            contentDescription = null
        )
    }
}
