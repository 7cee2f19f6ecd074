/*
 * Reads the wrapper-includes flag with a "0" default, and only a value of exactly "1" enables it.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.noticiasplay.utilities.Config

internal class WrapperIncludesLoader(
    private val viewModel: DetailViewModel
) {
    suspend fun load(): Boolean {
        val enabled =
            viewModel.dataBaseManager.getConfig(Config.ENABLE_WRAPPER_INCLUDES, "0") == "1"
        return enabled
    }
}
