/*
 * Scrolls the pager to the page stored under the key page in the back stack entry's saved state,
 * or, when none is stored, to the page carried by the event.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.foundation.pager.PagerState
import androidx.navigation.NavBackStackEntry
import com.tallevel.noticiasplay.detail.presentation.DetailEvents

/** Consume la pagina del SavedStateHandle o del evento y llama a requestScrollToPage. */
internal class ScrollToPageEffect(
    private val backStackEntry: NavBackStackEntry,
    private val pagerState: PagerState,
    private val event: DetailEvents,
) {
    fun run() {
        val page = backStackEntry.savedStateHandle.get<Int>("page")
        if (page != null) {
            // A saved page wins even when the event carries a different page.
            pagerState.requestScrollToPage(page)
        } else {
            // When no page is saved, the event must be ScrollToPage or this cast throws.
            val targetPage = (event as DetailEvents.ScrollToPage).page
            pagerState.requestScrollToPage(targetPage)
        }
    }
}
