/*
 * Sealed search events; its single case asks for the next results page.
 */
package com.tallevel.noticiasplay.search.presentation

sealed class SearchEvent {
    data object LoadNextPage : SearchEvent()
}
