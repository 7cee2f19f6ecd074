/*
 * Overlays a step-by-step tutorial on a screen. Elements mark themselves through
 * IntroTutorialScope.introShowCaseTarget, which writes their root bounds into the shared
 * IntroTutorialState each time they are laid out. IntroTutorial composes the screen, reads the
 * state's current target and, while show is true, draws TutorialStep in a TutorialWindow above it.
 * Each tap advances the state's step and, once no target is left, calls onFinish. A target has to
 * be laid out before its step can appear, because the overlay has nothing to draw until the map
 * holds an entry.
 */
package com.tallevel.noticiasplay.tutorial

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.tutorial.component.IntroTutorialState
import com.tallevel.noticiasplay.tutorial.component.TutorialStyle
import com.tallevel.noticiasplay.tutorial.component.TutorialTarget
import com.tallevel.noticiasplay.tutorial.component.TutorialWindow
import com.tallevel.noticiasplay.tutorial.component.rememberIntroTutorialState

/**
 * What a screen under [IntroTutorial] uses to mark its elements as tutorial steps.
 */
class IntroTutorialScope(private val state: IntroTutorialState) {

    /**
     * Marks this element as step [index] of the tutorial, with its [style] and the message
     * [content] shown beside it.
     */
    fun Modifier.introShowCaseTarget(
        index: Int,
        style: TutorialStyle = TutorialStyle.default,
        content: @Composable BoxScope.() -> Unit
    ): Modifier = onGloballyPositioned { coordinates ->
        state.targets[index] = TutorialTarget(index, coordinates.boundsInRoot(), style, content)
    }
}

/**
 * Draws [content] and, while [show] is true, a veil over the window that highlights the marked
 * elements one by one (a tap goes to the next); [onFinish] runs after the last one.
 */
@Composable
fun IntroTutorial(
    show: Boolean,
    onFinish: () -> Unit,
    showcaseState: IntroTutorialState = rememberIntroTutorialState(),
    fadeEffect: Boolean = true,
    content: @Composable IntroTutorialScope.() -> Unit
) {
    // Keyed on the state, so a new state object gets a new scope while recompositions reuse the
    // same one.
    val scope = remember(showcaseState) { IntroTutorialScope(showcaseState) }
    scope.content()

    // Reading currentTarget here ties recomposition to the target map and the step. Registering a
    // target or advancing a step re-renders the overlay.
    val target = showcaseState.currentTarget
    if (show && target != null) {
        TutorialWindow {
            // With fadeEffect false the enter transition starts at full alpha, so the step appears
            // without a visible fade.
            AnimatedVisibility(visible = true, enter = if (fadeEffect) fadeIn() else fadeIn(initialAlpha = 1f)) {
                TutorialStep(target) {
                    showcaseState.next()
                    // Checked right after next(). Once the step runs past the last sorted target,
                    // currentTarget is null and onFinish runs. The overlay then stops drawing even
                    // if show stays true.
                    if (showcaseState.currentTarget == null) onFinish()
                }
            }
        }
    }
}

/**
 * Covers the whole window, so a tap anywhere advances the tutorial. The null indication means the
 * tap shows no ripple.
 */
@Composable
private fun TutorialStep(target: TutorialTarget, onNext: () -> Unit) {
    val style = target.style
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onNext)
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawRect(style.backgroundColor.copy(alpha = style.backgroundAlpha))
            // The ring's radius is half the target's larger side plus 8dp. A 100 by 40 px target
            // gets 50 px plus 8dp, centred on the target.
            val radius = maxOf(target.bounds.width, target.bounds.height) / 2f + 8.dp.toPx()
            drawCircle(style.targetCircleColor, radius, target.bounds.center, style = Stroke(width = 4.dp.toPx()))
        }
        Box(
            modifier = Modifier
                .align(if (target.bounds.center.y > 0 && target.bounds.top > target.bounds.height * 3) Alignment.Center else Alignment.BottomCenter)
                .padding(24.dp)
        ) {
            // The target's content runs in this inner Box's scope, so it can align itself within
            // the padded area.
            target.content(this)
        }
    }
}
