/*
 * Draws a round play badge: a black disc at 40% opacity, a thin white ring on its edge and a white
 * play icon in the middle. The caller's modifier starts the chain, so any size it sets comes
 * before the clip.
 */
package com.tallevel.content.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.tallevel.ui.R

@Composable
fun CoreVideoIcon(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .clip(shape = CircleShape)
            .background(color = colorResource(id = R.color.black).copy(alpha = 0.4f))
            .drawBehind {
                // Drawn over the whole box before padding, so the 2 px stroke (pixels, not dp)
                // hugs the edge, and the circle clip cuts its outer half.
                drawArc(
                    color = Color.White,
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    style = Stroke(2f)
                )
            }
            .padding(6.dp)
    ) {
        // The icon is 32 dp and there is 6 dp of padding on each side, so the badge is 44 dp
        // across unless the caller sets a size.
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_play_video),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = colorResource(id = R.color.white)
        )
    }
}
