/*
 * Returns the stored URL_REGLAMENTO config value unchanged, read through the view model's database
 * manager.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.noticiasplay.utilities.Config

internal class ReglamentoUrlLoader(
    private val viewModel: DetailViewModel
) {
    suspend fun load(): String {
        return viewModel.dataBaseManager.getConfig(Config.URL_REGLAMENTO)
    }
}
