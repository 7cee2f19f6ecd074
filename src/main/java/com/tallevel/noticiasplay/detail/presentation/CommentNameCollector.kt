/*
 * Copies each emitted comment name into the comments state of every page the view model holds,
 * using an empty string when none is usable.
 */
package com.tallevel.noticiasplay.detail.presentation

import kotlinx.coroutines.flow.FlowCollector

class CommentNameCollector(
    private val viewModel: DetailViewModel,
) : FlowCollector<String?> {

    override suspend fun emit(
        value: String?
    ) {
        // Null, empty and whitespace-only names all fall to the else branch.
        if (!value.isNullOrBlank()) {
            // Only pages present now are changed; pages with null comments state are skipped.
            viewModel._pages.value.forEach {
                it.commentsComponentState?.name = value
            }
        } else {
            viewModel._pages.value.forEach {
                it.commentsComponentState?.name = ""
            }
        }
    }

}
