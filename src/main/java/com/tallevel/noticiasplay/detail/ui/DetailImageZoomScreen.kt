package com.tallevel.noticiasplay.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil.compose.AsyncImage
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

/**
 * An include's picture full screen on black, with pinch zoom and a close button that leaves the
 * screen. Without a URL only the background and the button show.
 */
@Composable
fun DetailImageZoomScreen(
    imageUrl: String?,
    onNavigateUp: () -> Unit,
) {
    // Zoom starts again at the default scale each time the screen opens.
    val zoomState = rememberZoomState()
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize().zoomable(zoomState)
        )
        IconButton(
            onClick = onNavigateUp,
            modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding(),
            colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White)
        ) {
            CloseIcon()
        }
    }
}
