package com.tallevel.content.utils

import androidx.core.graphics.toColorInt

/**
 * Parses a colour string ("#RRGGBB", "#AARRGGBB" or a colour name); null when it can't be parsed.
 */
fun String.tryToColorInt(): Int? = runCatching { toColorInt() }.getOrNull()
