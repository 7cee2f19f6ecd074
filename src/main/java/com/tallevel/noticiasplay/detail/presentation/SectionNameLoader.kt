/*
 * Returns the name of the argument's section, or an empty string when the section or its name is
 * null.
 */
package com.tallevel.noticiasplay.detail.presentation

internal class SectionNameLoader(
    private val viewModel: DetailViewModel
) {
    suspend fun load(): String {
        return viewModel.dataBaseManager.getSeccionLite(viewModel.args.sectionId)?.name ?: ""
    }
}
