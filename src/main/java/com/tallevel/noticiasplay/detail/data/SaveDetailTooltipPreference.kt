/*
 * Records, inside a preferences edit, whether the detail tooltip should show, overwriting any
 * earlier value.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.MutablePreferences

internal inline fun MutablePreferences.saveDetailTooltipPreference(shouldShowTooltip: Boolean) {
    this[DetailRepositoryImpl.SHOW_DETAIL_TOOLTIP] = shouldShowTooltip
}
