package com.tallevel.noticiasplay.tutorial.component

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalView
import java.util.UUID

/**
 * A full-window layer over the screen of [composeView], drawn by the composition that created
 * it: [show] puts it on top of the window's views, [dismiss] takes it away.
 */
@SuppressLint("ViewConstructor")
class TutorialComposeView(
    private val composeView: View,
    val uuid: UUID
) : AbstractComposeView(composeView.context) {

    private var content: @Composable () -> Unit by mutableStateOf({})

    override var shouldCreateCompositionOnAttachedToWindow: Boolean = false
        private set

    init {
        id = View.generateViewId()
        tag = "TutorialComposeView:$uuid"
    }

    fun setContent(parent: CompositionContext, content: @Composable () -> Unit) {
        setParentCompositionContext(parent)
        this.content = content
        shouldCreateCompositionOnAttachedToWindow = true
    }

    @Composable
    override fun Content() {
        content()
    }

    fun show() {
        val root = composeView.rootView as? ViewGroup ?: return
        if (parent == null) {
            root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun dismiss() {
        disposeComposition()
        (parent as? ViewGroup)?.removeView(this)
    }
}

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
