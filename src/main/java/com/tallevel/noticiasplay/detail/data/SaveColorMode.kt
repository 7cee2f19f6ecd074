/*
 * Stores the color mode as its enum constant name, so renaming a constant changes what is written.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.MutablePreferences

import com.tallevel.content.detail.dark_mode_selector.ColorMode

internal inline fun MutablePreferences.saveColorMode(colorMode: ColorMode) {
    this[DetailRepositoryImpl.colorModePreferenceKey] = colorMode.name
}
