/*
 * Groups the colors, font sizes and spacings used to style one bar together with its label and
 * percentage text.
 */
package com.tallevel.noticiasplay.surveys.presentation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class BarStyle(
    val barColor: Color,
    val barColorTop: Color? = null,
    val barColorBottom: Color? = null,
    val labelColor: Color,
    val percentageColor: Color,
    val labelFontSize: TextUnit,
    val percentageFontSize: TextUnit,
    val percentageLeftSpacing: Dp,
    val verticalPadding: Dp
)
