/*
 * Draws one top-bar action as a tinted icon button with an optional uppercase caption beneath it,
 * and gives a preview of it. The caption's font size and letter spacing both go through scaleFont
 * with the device font scale. The icon and the caption share the same light text colour resource.
 * Both the composable and its preview are extensions on IntroTutorialScope, so they can only be
 * called where that scope is the receiver.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.scaleFont
import com.tallevel.noticiasplay.tutorial.IntroTutorialScope

/**
 * The caption appears only when showTitle is true. If it is true and title is null, an empty
 * caption is still laid out rather than being hidden. The caller's modifier goes on the outer
 * Column, not on the button.
 */
@Composable
fun IntroTutorialScope.CoreTopAppBarActionButton(
    @DrawableRes iconRes: Int,
    title: String? = null,
    showTitle: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Read from the current configuration and passed to scaleFont for both the caption size and
    // its spacing, so the two use the same factor.
    val fontScale = LocalConfiguration.current.fontScale

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Status bar padding is on the button alone, so the icon sits below the status bar and the
        // caption follows under it.
        IconButton(
            modifier = Modifier.statusBarsPadding(),
            onClick = onClick
        ) {
            // With a null content description, the icon gives accessibility services no label of
            // its own.
            Icon(
                imageVector = ImageVector.vectorResource(iconRes),
                contentDescription = null,
                modifier = Modifier
                    .size(size = 34.dp),
                tint = colorResource(R.color.txt_primary_light)
            )
        }

        if (showTitle) {
            // The negative y offset moves the caption 5dp up toward the icon. An offset does not
            // change the measured size, so the column still reserves the caption's original space.
            // The caption stays on one line and is ellipsized when it is too wide.
            Text(
                modifier = Modifier.offset(y = (-5).dp),
                text = (title ?: "").uppercase(),
                color = colorResource(R.color.txt_primary_light),
                fontSize = 9.sp.scaleFont(fontScale),
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.25.sp.scaleFont(fontScale),
                style = MaterialTheme.typography.labelSmall.copy(
                    shadow = Shadow(
                        color = Color.Black,
                        offset = Offset(
                            x = 5f, y = 5f
                        ),
                        blurRadius = 8f
                    )
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}

@Preview
@Composable
private fun IntroTutorialScope.CoreTopAppBarActionIconPreview() {
    CoreTopAppBarActionButton(
        iconRes = R.drawable.escuchar_notas_blanco,
        title = "Escuchar Notas",
        showTitle = true,
        onClick = {}
    )
}
