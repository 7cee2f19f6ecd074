/*
 * Draws the video player's top bar through the shared PlayerTopBar, adding window-inset padding
 * and choosing compactness and visibility from the caller's screen state. ResponsiveTopBar is the
 * public entry point. It composes nothing in fullscreen, passes the back, share, close and title
 * callbacks straight through, and turns dismiss into a flip of the content visibility that the
 * caller owns. A private class gives a newsletter-driven variant whose close action toggles a
 * shared discover flag.
 */
package com.tallevel.grdroid.video_player.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallevel.grdroid.video_player.ui.components.PlayerTopBar
import com.tallevel.grdroid.video_player.ui.components.PlayerTopBarShareAction

/**
 * Holds newsletter and discover state for a top bar. bigScreen alone decides both showClose and
 * compact, so a small screen always gets the close button and the compact layout together.
 */
private class VideoPlayerScreenResponsiveTopBar(
    private val bigScreen: Boolean,
    private val email: String,
    private val onEmailChange: (String) -> Unit,
    private val showNewsletter: Boolean,
    private val onCloseNewsletter: () -> Unit,
    private val onShare: (PlayerTopBarShareAction?) -> Unit,
    private val sharingOn: PlayerTopBarShareAction?,
    private val insertingNewsletter: Boolean,
    private val insertNewsletter: () -> Unit,
    private val showDiscoverState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // The top padding comes before statusBarsPadding, so the 4dp gap sits outside the status
        // bar inset. The horizontal navigation bar insets keep side-placed system bars from
        // covering the bar. The remembered onClose lambda is built once and keeps flipping the
        // MutableState it first captured.
        PlayerTopBar(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal).asPaddingValues()),
            showClose = !bigScreen,
            visible = showNewsletter,
            onShare = onShare,
            sharingOn = sharingOn,
            compact = !bigScreen,
            onDismiss = onCloseNewsletter,
            // Toggles the discover list
            onClose = remember { { showDiscoverState.value = !showDiscoverState.value } }
        )
    }
}

/**
 * The player's top bar, left out in fullscreen. The title row shows while the content is visible;
 * on compact screens its back button hides the content instead of leaving.
 */
@Composable
fun ResponsiveTopBar(
    isTabletOrDesktop: Boolean,
    title: String,
    onUrlChange: (String) -> Unit,
    isFullscreen: Boolean,
    onBack: () -> Unit,
    onShare: (PlayerTopBarShareAction) -> Unit,
    shareAction: PlayerTopBarShareAction?,
    isLive: Boolean,
    onClose: () -> Unit,
    contentVisible: Boolean,
    onContentVisibleChange: (Boolean) -> Unit,
) {
    // Returning before PlayerTopBar means fullscreen composes nothing and reserves no space.
    if (isFullscreen) return
    // Live content gets no close button. onDismiss reports the negation of the current
    // contentVisible. With contentVisible true it calls onContentVisibleChange(false), and the
    // caller must store that value for the next tap to flip it back.
    PlayerTopBar(
        modifier = Modifier
            .padding(top = 4.dp)
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal).asPaddingValues()),
        showClose = !isLive,
        title = title,
        onTitleChange = onUrlChange,
        visible = contentVisible,
        onBack = onBack,
        onShare = onShare,
        sharingOn = shareAction,
        compact = !isTabletOrDesktop,
        onDismiss = { onContentVisibleChange(!contentVisible) },
        onClose = onClose,
    )
}
