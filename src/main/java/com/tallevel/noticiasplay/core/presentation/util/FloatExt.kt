/*
 * Rounds floats up to an integer, or to the nearest half; 2.3 gives 2.5.
 */
package com.tallevel.noticiasplay.core.presentation.util

import kotlin.math.ceil

fun Float.roundUp(): Int = ceil(this).toInt()

fun Float.roundToNearestHalf(): Float {
    val truncated = (this * 2).toInt() / 2f
    val fraction = this - truncated
    return if (fraction >= 0.25f) truncated + 0.5f else truncated
}
