package com.tallevel.noticiasplay.detail.presentation

import kotlinx.coroutines.flow.update

class TopBarFlagUpdate(
    private val viewModel: DetailViewModel
) {

    /**
     * Only shouldShowTooltip changes; other top bar fields are preserved by copy.
     */
    suspend operator fun invoke(flag: Boolean) {
        viewModel._detailTopBarState.update {
            it.copy(shouldShowTooltip = flag)
        }
    }

}
