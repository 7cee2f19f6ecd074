/*
 * Requests the feed of the section at the given page through lmvViewModel, and does nothing when
 * that section has no feedUrl.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState

internal fun loadPageFeed(state: CoverState, page: Int, lmvViewModel: LoMasVistoViewModel) {
    state.sections[page]
        .feedUrl
        ?.let(lmvViewModel::getFeed)
}
