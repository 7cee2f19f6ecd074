package com.tallevel.noticiasplay.tutorial.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalView
import java.util.UUID

/**
 * Shows the given content in a [TutorialComposeView] attached to the current view
 * while this composable is in the composition.
 */
@Composable
fun TutorialWindow(content: @Composable () -> Unit) {
    val view = LocalView.current
    val compositionContext = rememberCompositionContext()
    // The popup is built only once, so it reads content through this state to always draw the
    // latest lambda.
    val currentContent by rememberUpdatedState(newValue = content)
    val uuid = rememberSaveable { UUID.randomUUID() }

    // Created once and kept across recompositions
    val popup = remember {
        TutorialComposeView(view, uuid).apply {
            setContent(compositionContext) {
                currentContent()
            }
        }
    }

    // Keyed on the unchanging popup, so it is shown once on entering the composition and dismissed
    // on leaving it.
    DisposableEffect(popup) {
        popup.show()

        onDispose {
            popup.dismiss()
        }
    }
}
