/*
 * Requests the feed of the section at the given page again through lmvViewModel.getFeed; a null
 * feedUrl skips the call, as in loadPageFeed.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState

internal fun loadPageFeedAgain(state: CoverState, page: Int, lmvViewModel: LoMasVistoViewModel) {
    state.sections[page]
        .feedUrl
        ?.let(lmvViewModel::getFeed)
}
