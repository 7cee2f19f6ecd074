/*
 * Renders a small "current/total" counter on a half-transparent black box framed by four white
 * corner brackets, and adds a preview of it. The brackets come from drawBehind, which runs before
 * the later background modifier, so the background layer paints over them.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun ArticleTopMediaPositionIndicator(current: Int, total: Int, modifier: Modifier) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.drawBehind {
            // Corner brackets: each arm covers 30% of the side
            val corner = 0.3f
            // Arm lengths scale with the box: a 100×40 px box gives 30 px horizontal and 12 px
            // vertical arms.
            val ancho = this.size.width * corner
            val alto = this.size.height * corner
            // Converting 2.dp at draw time keeps the stroke thickness consistent across screen
            // densities.
            val grosor = 2.dp.roundToPx().toFloat()
            // Each pair of lines forms one corner, here the top-left.
            drawLine(Color.White, Offset(0f, 0f), Offset(ancho, 0f), strokeWidth = grosor)
            drawLine(Color.White, Offset(0f, 0f), Offset(0f, alto), strokeWidth = grosor)
            drawLine(Color.White, Offset(this.size.width - ancho, 0f), Offset(this.size.width, 0f), strokeWidth = grosor)
            drawLine(Color.White, Offset(this.size.width, 0f), Offset(this.size.width, alto), strokeWidth = grosor)
            // Bottom-left corner.
            drawLine(Color.White, Offset(0f, this.size.height - alto), Offset(0f, this.size.height), strokeWidth = grosor)
            drawLine(Color.White, Offset(0f, this.size.height), Offset(ancho, this.size.height), strokeWidth = grosor)
            // Bottom-right corner.
            drawLine(Color.White, Offset(this.size.width - ancho, this.size.height), Offset(this.size.width, this.size.height), strokeWidth = grosor)
            drawLine(Color.White, Offset(this.size.width, this.size.height), Offset(this.size.width, this.size.height - alto), strokeWidth = grosor)
        }
            .background(Color.Black.copy(alpha = 0.5f))) {
        // The numbers are shown as given, so 279 and 400 display "279/400".
        Text(
            modifier = Modifier.padding(4.dp),
            color = Color.White,
            text = "$current/$total"
        )
    }
}

@Composable
@Preview(name = "Preview ArticleTopMediaPositionIndicator")
fun ArticleTopMediaPositionIndicatorPreview() {
    // A bare Modifier lets the box size itself to the text.
    ArticleTopMediaPositionIndicator(279, 400, Modifier)
}
