package com.tallevel.noticiasplay.surveys.presentation.util

import kotlin.math.roundToInt

/**
 * A share between 0 and 1 as a whole percentage, e.g. 0.7648 -> "76%". NaN (a question nobody has
 * answered yet, 0 hits over 0) shows as "0%".
 */
fun Float.toPercentage(): String =
    if (isNaN()) "0%" else "${(this * 100).roundToInt()}%"
