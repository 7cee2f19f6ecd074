/*
 * Shows one image full screen with pinch zoom and a back button, animating it in from another
 * screen as a shared element. The caller supplies both transition scopes, and the image joins the
 * transition by its key.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.common.NoticiasTheme
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ImageViewerScreen(
    imageUrl: String,
    onBack: () -> Unit,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope
) {
    NoticiasTheme(false) {
        Surface {
            // Surface stacks its children, and the image below fills the whole area and is drawn
            // later, so the raised zIndex keeps the bar and its back button above it.
            TopAppBar(
                modifier = Modifier.zIndex(1f),
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                })
            // Remembered so the zoom level and offset survive recomposition; it starts fresh each
            // time the screen enters composition.
            val state = rememberZoomState()
            with(sharedTransitionScope) {
                // The key "include-img" must equal the key on the source screen's image; otherwise
                // the two are not paired and no shared transition runs.
                AsyncImage(
                    modifier = Modifier
                        .fillMaxSize()
                        .sharedElement(
                            sharedContentState = rememberSharedContentState(key = "include-img"),
                            animatedVisibilityScope = animatedContentScope
                        )
                        .zoomable(state),
                    model = imageUrl,
                    contentDescription = null
                )
            }
        }
    }
}
