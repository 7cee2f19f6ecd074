/*
 * Sets fontSize in the view model's detail settings to the given scale, keeping every other
 * setting.
 */
package com.tallevel.noticiasplay.detail.presentation

import kotlinx.coroutines.flow.update

class DetailSettingsFontScaleUpdate(
    private val viewModel: DetailViewModel
) {
    suspend operator fun invoke(scale: Float) {
        viewModel._detailSettings.update {
            it.copy(fontSize = scale)
        }
    }
}
