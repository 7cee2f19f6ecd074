/*
 * Draws a survey answer as a label with a rounded bar beneath it, and shows the percentage text
 * centred vertically inside the bar. The bar's width comes from a remembered Animatable. A
 * LaunchedEffect moves that value toward the percentage, and the Canvas reads the current value on
 * every frame it draws. Text is measured inside the draw block, so the bar's height adapts to the
 * label's measured height.
 */
package com.tallevel.noticiasplay.surveys.presentation.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.surveys.presentation.BarStyle
import com.tallevel.noticiasplay.surveys.presentation.util.toPercentage
import kotlinx.coroutines.launch

@Composable
fun SurveyBar(
    label: String,
    percentage: Float,
    style: BarStyle,
    modifier: Modifier = Modifier,
) {
    val labelStyle = LocalTextStyle.current.copy(
        fontSize = style.labelFontSize,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.Default
    )
    val percentageStyle = LocalTextStyle.current.copy(
        fontSize = style.percentageFontSize,
        fontWeight = FontWeight.Light,
        fontFamily = FontFamily.Monospace
    )

    // Starts at 0 so the first display grows from empty; being remembered, a new percentage
    // animates from the current width rather than restarting.
    val widthAnimatable = remember {
        Animatable(0f)
    }

    // Keyed on percentage, so the animation starts on first composition and re-runs when the
    // percentage changes.
    LaunchedEffect(percentage) {
        // A NaN percentage leaves the bar at its last animated width, which is 0 on the first
        // composition.
        if (!percentage.isNaN()){
            launch {
                widthAnimatable.animateTo(
                    targetValue = percentage,
                    animationSpec = tween(durationMillis = 1500)
                )
            }
        }
    }

    val textMeasurer = rememberTextMeasurer()

    Canvas(modifier = modifier.fillMaxSize()) {
        val percentageLeftSpacing = style.percentageLeftSpacing.toPx()
        val verticalPadding = style.verticalPadding.toPx()

        val textLayout = textMeasurer.measure(
            text = label,
            style = labelStyle
        )

        val percentageLayout = textMeasurer.measure(
            text = percentage.toPercentage(),
            style = percentageStyle
        )

        // The bar fills whatever height the label and padding leave; for example, a 60px canvas
        // with a 20px label and 2px padding gives a 38px bar.
        val rectHeight = size.height - verticalPadding - textLayout.size.height
        // The percentage is a fraction of the canvas width, so 0.7648 on 240 gives a bar about
        // 183.5 wide.
        val rectWidth = size.width * widthAnimatable.value

        drawText(
            textLayoutResult = textLayout,
            color = style.labelColor,
            topLeft = Offset(0f, 0f)
        )

        // Starting the bar half the padding below the label leaves the other half of the padding
        // under the bar, since its height already subtracts the full padding.
        drawRoundRect(
            brush = Brush.verticalGradient(
                colors = listOf(style.barColorTop!!, style.barColorBottom!!)
            ),
            topLeft = Offset(0f, textLayout.size.height.toFloat() + verticalPadding / 2),
            size = Size(rectWidth, rectHeight),
            cornerRadius = CornerRadius(10f, 10f),
        )

        // Bar top plus half the bar height, minus half the text height; with a 20px label, 2px
        // padding, 38px bar and 24px text this gives 21 + 19 − 12 = 28.
        val percentageY = textLayout.size.height.toFloat() + verticalPadding / 2 + rectHeight / 2 -
                percentageLayout.size.height / 2f

        drawText(
            textLayoutResult = percentageLayout,
            color = style.percentageColor,
            topLeft = Offset(percentageLeftSpacing, percentageY)
        )
    }
}

@Preview
@Composable
private fun SurveyBarPreview() {
    val style = BarStyle(
       barColor = colorResource(id = R.color.hint_grey),
        labelColor = colorResource(id = R.color.white),
        percentageColor = colorResource(id = R.color.white),
        labelFontSize = 16.sp,
        percentageFontSize = 20.sp,
        percentageLeftSpacing = 8.dp,
        verticalPadding = 2.dp
    )
    // Shows the bar at 0.7648 of its 240dp width.
    SurveyBar(label = "Sí", 0.7648f, style, Modifier.size(240.dp, 60.dp))
}
