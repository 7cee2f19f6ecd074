/*
 * Draws a small gallery badge: a translucent dark circle with a thin white ring and a white photo
 * icon inside. It is a BoxScope extension, so it can only be placed inside a Box and centres
 * itself there. The modifier chain's order sets the look: clip, fill and ring apply to the outer
 * bounds, and padding then insets the icon.
 */
package com.tallevel.content.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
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
import com.tallevel.ui.R

/**
 * Any caller modifier comes first in the chain, so a size set there becomes the circle's outer
 * size.
 */
@Composable
fun BoxScope.CoreGalleryIcon(
    modifier: Modifier = Modifier,
) {
    // With no size from the caller, the box wraps its content: the 32 dp icon plus 6 dp padding on
    // each side gives a 44 dp circle.
    Box(
        modifier =
            modifier
                .clip(CircleShape)
                .background(colorResource(R.color.black).copy(alpha = 0.4f))
                // White ring around the translucent circle
                .drawBehind {
                    // Drawn before the padding, so the full-circle arc follows the outer edge, and
                    // its 2-pixel stroke width does not scale with screen density.
                    drawArc(
                        color = Color.White,
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        style = Stroke(width = 2f),
                    )
                }.padding(6.dp)
                .align(Alignment.Center),
        contentAlignment = Alignment.TopStart,
    ) {
        // Has no content description, so screen readers skip the icon.
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_photo),
            contentDescription = null,
            modifier =
                Modifier
                    .size(32.dp),
            tint = colorResource(R.color.white),
        )
    }
}
