package com.tallevel.content.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Brightness4
import androidx.compose.material.icons.outlined.MailOutline
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.tallevel.content.detail.audio.FavoriteToolTip

/**
 *
 * Composable TopAppBar used in the detail screen
 * @param modifier main modifier
 * @param behavior TopAppBarScrollBehavior used in scrollable toolbar
 * @param state DetailTopBarState object that defines which actions should be hidden or visible in the TopAppBar
 * @param onOpenFontSizeDialog Callback that is invoked when the font size button is clicked
 * @param onDarkModeClick Callback that is invoked when the dark mode button is clicked
 * @param onShowComments Callback that is invoked when the comments button is clicked
 * @param onShowAudio Callback that is invoked when the audio button is clicked
 * @param onBack Callback that is invoked when the back button is clicked
 * @param onTooltipDismissed Callback that is invoked when the user dismisses the tooltip
 *
 * */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailTopBar(
    modifier: Modifier = Modifier,
    behavior: TopAppBarScrollBehavior,
    state: DetailTopBarState,
    onOpenFontSizeDialog: () -> Unit,
    onDarkModeClick: () -> Unit,
    onShowComments: () -> Unit,
    onShowAudio: () -> Unit,
    onBack: () -> Unit,
    onTooltipDismissed: () -> Unit
) {

    // The gradient is applied before statusBarsPadding, so it also paints behind the status bar
    // while the bar's content is inset below it. It runs from 50% to 30% black, then fades out, so
    // the white icons stay readable over the content.
    Box(
        modifier = modifier
            .background(
                Brush.verticalGradient(
                    0.0f to Color.Black.copy(alpha = 0.5f),
                    0.80f to Color.Black.copy(alpha = 0.3f),
                    1.0f to Color.Transparent
                )
            )
            .statusBarsPadding()
    ) {
        TopAppBar(
            title = { Text("") },
            navigationIcon = {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.statusBarsPadding()
                ) {
                    Icon(Icons.Filled.ArrowBack, "")
                }
            },
            actions = {
                if (state.showAudio) {
                    // The tooltip can only appear while the audio action is shown. If showAudio is
                    // false, shouldShowTooltip has no effect.
                    FavoriteToolTip(
                        iconState = state.favoriteIconState,
                        showTooltip=state.shouldShowTooltip,
                        enabled=state.audioEnabled,
                        onClickIcon={
                            onShowAudio()
                        },
                        onDismissTooltip={
                            onTooltipDismissed()
                        },
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }

                if (state.showComments) {
                    // This is a plain clickable box rather than an IconButton. When it is
                    // disabled, it only fades to half alpha and gets no click handler, so taps do
                    // nothing.
                    BadgedBox(
                        badge = {
                            if (state.commentsCount > 0)
                                Badge(containerColor = MaterialTheme.colorScheme.primary) {
                                    // This is reached only for a positive count. A count of zero
                                    // or less shows no badge at all.
                                    Text(text = state.commentsCount.toString())
                                }
                        },
                        modifier = if (state.commentsEnabled) {
                            Modifier.clickable { onShowComments() }
                        } else {
                            Modifier.alpha(0.5f)
                        }
                    ) {
                        Icon(Icons.Outlined.MailOutline, "")
                    }
                }
                if (state.showFontSize) {
                    // When fontSizeEnabled is false, the button stays visible but ignores clicks.
                    IconButton(onClick = onOpenFontSizeDialog, enabled = state.fontSizeEnabled) {
                        Icon(Icons.Outlined.Settings, "")
                    }
                }
                if (state.showDarkMode) {
                    // When darkModeEnabled is false, the button stays visible but ignores clicks.
                    IconButton(onClick = onDarkModeClick, enabled = state.darkModeEnabled) {
                        Icon(Icons.Outlined.Brightness4, "")
                    }
                }
            },
            expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight,
            colors = topAppBarColors,
            scrollBehavior = behavior
        )
    }

}

/**
 * Both container colors are transparent, so the bar never paints over the gradient, even once
 * scrolled. White icon colors assume the dark gradient beneath them.
 */
@OptIn(ExperimentalMaterial3Api::class)
val topAppBarColors: TopAppBarColors = TopAppBarColors(
    containerColor = Color.Transparent,
    scrolledContainerColor = Color.Transparent,
    navigationIconContentColor = Color.White,
    titleContentColor = Color.White,
    actionIconContentColor = Color.White
)
