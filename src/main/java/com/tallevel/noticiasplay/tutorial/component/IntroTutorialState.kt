package com.tallevel.noticiasplay.tutorial.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

/** One highlighted element: where it is on screen, its style and its message. */
class TutorialTarget(
    val index: Int,
    val bounds: Rect,
    val style: TutorialStyle,
    val content: @Composable BoxScope.() -> Unit
)

/**
 * The targets registered by the screen, keyed by their step index, and the step on show. Steps
 * are shown in the order of their indexes.
 */
class IntroTutorialState {
    internal val targets = mutableStateMapOf<Int, TutorialTarget>()

    var currentStep by mutableIntStateOf(0)
        internal set

    val currentTarget: TutorialTarget?
        get() = targets.keys.sorted().getOrNull(currentStep)?.let { targets[it] }

    internal fun next() {
        currentStep++
    }
}

@Composable
fun rememberIntroTutorialState(): IntroTutorialState = remember { IntroTutorialState() }
