/*
 * Treats the ES app feature as enabled unless its stored config value is exactly "0".
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.noticiasplay.utilities.Config

internal class EsAppEnabledLoader(
    private val viewModel: DetailViewModel
) {
    suspend fun load(): Boolean {
        return viewModel.dataBaseManager.getConfig(Config.ENABLE_ES_APP) != "0"
    }
}
