/*
 * Defines three values: NIGHT_MODE, DAY_MODE and SYSTEM.
 */
package com.tallevel.content.detail.dark_mode_selector

enum class ColorMode {
    NIGHT_MODE,
    DAY_MODE,
    SYSTEM
}
