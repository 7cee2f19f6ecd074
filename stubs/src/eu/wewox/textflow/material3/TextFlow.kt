// Stand-in for TextFlow of the TextFlow library (eu.wewox.textflow.material3, served by no registry): text
// (plain or annotated) that flows around an obstacle composable. The lines that start beside the obstacle
// are laid out in the width left beside it, the rest of the text below it at the full width. Colours and
// text style resolve as material3's Text resolves them.
package eu.wewox.textflow.material3

import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.TextUnit

@Composable
fun TextFlow(
    text: String,
    modifier: Modifier = Modifier,
    obstacleAlignment: TextFlowObstacleAlignment = TextFlowObstacleAlignment.TopStart,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    obstacleContent: @Composable () -> Unit = {},
) {
    TextFlow(AnnotatedString(text), modifier, obstacleAlignment, color, fontSize, style, obstacleContent)
}

@Composable
fun TextFlow(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    obstacleAlignment: TextFlowObstacleAlignment = TextFlowObstacleAlignment.TopStart,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    obstacleContent: @Composable () -> Unit = {},
) {
    val textColor = color.takeOrElse { style.color.takeOrElse { LocalContentColor.current } }
    val textStyle = style.merge(TextStyle(color = textColor, fontSize = fontSize))
    val textMeasurer = rememberTextMeasurer()
    SubcomposeLayout(modifier) { constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val obstacle = subcompose("obstacle", obstacleContent).map { it.measure(loose) }
        val obstacleWidth = obstacle.maxOfOrNull { it.width } ?: 0
        val obstacleHeight = obstacle.maxOfOrNull { it.height } ?: 0
        val besideWidth = if (constraints.hasBoundedWidth) {
            (constraints.maxWidth - obstacleWidth).coerceAtLeast(0)
        } else {
            Constraints.Infinity
        }
        // The text is cut after the last line that starts above the obstacle's bottom.
        var split = 0
        if (besideWidth > 0 && obstacleHeight > 0) {
            val beside = textMeasurer.measure(text, textStyle, constraints = Constraints(maxWidth = besideWidth))
            var lines = 0
            while (lines < beside.lineCount && beside.getLineTop(lines) < obstacleHeight) lines++
            if (lines > 0) split = beside.getLineEnd(lines - 1)
        }
        // A line's end includes its newline, which would add an empty line to the text beside.
        val besideEnd = if (split > 0 && text[split - 1] == '\n') split - 1 else split
        val besideText = text.subSequence(0, besideEnd)
        val belowText = text.subSequence(split, text.length)
        val besidePlaceable = subcompose("beside") {
            if (besideText.isNotEmpty()) BasicText(besideText, style = textStyle)
        }.map { it.measure(Constraints(maxWidth = besideWidth)) }.firstOrNull()
        val belowPlaceable = subcompose("below") {
            if (belowText.isNotEmpty()) BasicText(belowText, style = textStyle)
        }.map { it.measure(loose.copy(maxHeight = Constraints.Infinity)) }.firstOrNull()
        val belowY = maxOf(obstacleHeight, besidePlaceable?.height ?: 0)
        val width = if (constraints.hasBoundedWidth) {
            constraints.maxWidth
        } else {
            maxOf(obstacleWidth + (besidePlaceable?.width ?: 0), belowPlaceable?.width ?: 0)
        }
        val height = belowY + (belowPlaceable?.height ?: 0)
        layout(constraints.constrainWidth(width), constraints.constrainHeight(height)) {
            obstacle.forEach { it.placeRelative(0, 0) }
            besidePlaceable?.placeRelative(obstacleWidth, 0)
            belowPlaceable?.placeRelative(0, belowY)
        }
    }
}
