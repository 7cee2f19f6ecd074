/*
 * Draws one row of an advanced search form: an uppercased label, a tappable placeholder with an
 * underline, and a trailing icon button. The placeholder area and the icon button call the same
 * onClick. Only the icon's tint follows colorRes, and it animates, so a new resource fades the
 * icon to its color.
 */
package com.tallevel.noticiasplay.search.presentation.components.advanced_search

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun AdvancedSearchRow(
    @ColorRes colorRes: Int,
    label: String,
    placerHolder: String,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The color resource is resolved on each recomposition and used as the target, so a new
    // colorRes starts a 400 ms tween from the color currently shown.
    val buttonColor by animateColorAsState(
        targetValue = colorResource(colorRes),
        animationSpec = tween(durationMillis = 400),
        label = "advancedSearchButtonColorAnimation"
    )

    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround,
    ) {

        // A fixed 88 dp width after 16 dp of start padding makes the middle column start at the
        // same offset whatever the label length.
        Text(
            text = label.uppercase(),
            modifier = Modifier
                .padding(
                    start = 16.dp,
                )
                .width(88.dp),
            color = colorResource(id = R.color.color_accent),
            fontWeight = FontWeight.SemiBold,
        )

        // Remembered so the same source survives recomposition; with a null indication, the column
        // takes taps without showing a ripple.
        val source = remember {
            MutableInteractionSource()
        }

        // Weight 1 gives this column all the width left after the label and the icon button.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = onClick
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // The marquee scrolls at 40 dp per second only when the text is wider than the column,
            // so a long placeholder stays on one line.
            Text(
                text = placerHolder,
                modifier = Modifier
                    .basicMarquee(
                        velocity = 40.dp
                    ),
                color = Color.White,
            )

            // Acts as the placeholder's underline, 2 dp below it and in the label's accent color.
            HorizontalDivider(
                modifier = Modifier
                    .padding(
                        top = 2.dp
                    )
                    .fillMaxWidth(),
                color = colorResource(id = R.color.color_accent)

            )

        }

        IconButton(
            onClick = onClick,
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = buttonColor,
            )
        }

    }

}
