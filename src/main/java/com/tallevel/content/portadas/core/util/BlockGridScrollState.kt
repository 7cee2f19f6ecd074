package com.tallevel.content.portadas.core.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlin.math.roundToInt

/**
 * Manages the vertical scroll state for a block-based grid UI.
 *
 * This class provides functionality for tracking scroll position, detecting scroll direction,
 * and supporting custom animated scrolling behavior.
 */
class BlockGridScrollState(
    initialOffset: Float = 0f,
    var scrollRange: () -> ClosedFloatingPointRange<Float> = { 0f..0f },
) {
    // Held in Compose state so reads of scrollOffset are observed and trigger recomposition.
    private val scrollOffsetState = mutableFloatStateOf(initialOffset)

    /** The current vertical scroll offset (in pixels). */
    var scrollOffset: Float
        get() = scrollOffsetState.floatValue
        private set(value) {
            scrollOffsetState.floatValue = value
        }

    // Plain field, not state: only compared against inside scrollBy.
    private var lastScrollOffset = initialOffset
    private val _isScrollingDown = mutableStateOf(false)

    /**
     * An animatable float used for custom scroll animations.
     */
    val scrollAnimation: MutableState<Animatable<Float, AnimationVector1D>> =
        mutableStateOf(Animatable(scrollOffset))

    /**
     * Applies a scroll delta and returns the change.
     */
    fun scrollBy(delta: Float): Float {
        lastScrollOffset = scrollOffset
        // The target is clamped to scrollRange(), so the returned change can be smaller than delta
        // or zero at an edge. With range -500f..0f, offset -10f and delta 30f, the offset becomes
        // 0f and 10f is returned.
        val willScrollTo = scrollOffset + delta
        val coerceValue = willScrollTo.coerceIn(scrollRange())
        scrollOffset = coerceValue
        // A decreasing offset counts as scrolling down, and so does an unchanged one.
        _isScrollingDown.value = scrollOffset <= lastScrollOffset
        return scrollOffset - lastScrollOffset
    }

    /**
     * Immediately scrolls to a fixed position.
     */
    fun scrollToTop(topLimit: Int) {
        // Unlike scrollBy, this neither clamps to scrollRange nor updates the direction.
        scrollOffset = topLimit.toFloat()
    }

    /**
     * Immediately scrolls to the specified offset.
     */
    fun scrollTo(offset: Float) {
        // Not clamped to scrollRange, and the direction flag is left as it was.
        scrollOffset = offset
    }

    /**
     * Checks if the first row is visible based on a measured height.
     */
    fun isFirstRowVisible(firstRowHeightPx: Int): Boolean {
        // With a 200 px first row, offset -150 counts as visible and -200 does not.
        return (scrollOffset.roundToInt() > -firstRowHeightPx)
    }

    /**
     * True if the last scroll was downward.
     */
    fun isScrollingDown(): Boolean {
        return _isScrollingDown.value
    }

    /**
     * Animates the scroll offset to a target value using a 400 ms tween with fast-out-slow-in easing.
     */
    suspend fun animateScrollTo(target: Float) {
        // A fresh Animatable starts from the current offset. This method only animates
        // scrollAnimation and does not change scrollOffset.
        scrollAnimation.value = Animatable(scrollOffset)
        scrollAnimation.value.animateTo(
            targetValue = target,
            animationSpec = tween(
                durationMillis = 400,
                easing = FastOutSlowInEasing
            ),
        )
    }
}

/**
 * A composable function that remembers and returns a [BlockGridScrollState] instance for managing
 * the scrolling behavior of a block-based grid. This state tracks the scroll offset,
 * detects scroll direction, and enables custom scroll animations.
 *
 * This function is a convenience wrapper that uses `remember` to ensure the
 * [BlockGridScrollState] persists across recompositions.
 *
 * @param initialOffset The initial scroll offset to be set for the state (in pixels).
 * Defaults to `0f` (top of the list).
 * @param scrollRange A lambda that returns the valid scrolling range ([ClosedFloatingPointRange])
 * of the grid. Defaults to `0f..0f`.
 * @return A [BlockGridScrollState] instance remembered by the composition.
 */
@Composable
fun rememberBlockGridState(
    initialOffset: Float = 0f,
    scrollRange: () -> ClosedFloatingPointRange<Float> = { 0f..0f },
): BlockGridScrollState = remember {
    // remember has no keys, so later initialOffset or scrollRange arguments are ignored. Assign
    // scrollRange on the state to change it.
    BlockGridScrollState(
        initialOffset = initialOffset,
        scrollRange = scrollRange,
    )
}
