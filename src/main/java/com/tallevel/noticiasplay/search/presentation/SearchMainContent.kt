/*
 * Four states for the main search content, of which the content shows one.
 */
package com.tallevel.noticiasplay.search.presentation

enum class SearchMainContent {
    SUGGESTIONS,
    LOADING,
    RESULTS,
    NO_RESULTS
}
