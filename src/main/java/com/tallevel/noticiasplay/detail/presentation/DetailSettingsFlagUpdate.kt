package com.tallevel.noticiasplay.detail.presentation

import kotlinx.coroutines.flow.update

class DetailSettingsFlagUpdate(
    private val viewModel: DetailViewModel,
) {
    /**
     * The flag only sets allowComments; every other detail setting is kept.
     */
    suspend operator fun invoke(flag: Boolean) {
        viewModel._detailSettings.update {
            it.copy(allowComments = flag)
        }
    }
}
