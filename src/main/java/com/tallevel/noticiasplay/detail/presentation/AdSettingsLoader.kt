/*
 * Reads ad configuration strings one after another from the view model's database manager, plus
 * the ads flag from the detail repository, and bundles them into one AdComponentSettings for the
 * detail screen.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.noticiasplay.detail.ui.components.AdComponentSettings
import com.tallevel.noticiasplay.utilities.Config

internal class AdSettingsLoader(
    private val viewModel: DetailViewModel
) {
    suspend fun load(): AdComponentSettings {
        val adUnit = viewModel.dataBaseManager.getConfig(Config.URL_WS_LIGA_UNIVERSAL)
        val configAdUnits = viewModel.dataBaseManager.getConfig(Config.URL_WS_ARTICULOS)
        val configAdDomains = viewModel.dataBaseManager.getConfig(Config.VAL_IGNORE_DOMAINS)
        // A blank or non-numeric padding value falls back to 0, so "12" gives 12 but "abc" gives
        // 0; bottom padding follows the same rule.
        val adPaddingTop = viewModel.dataBaseManager.getConfig(Config.AD_PADDING_TOP).toIntOrNull() ?: 0
        val adPaddingBottom = viewModel.dataBaseManager.getConfig(Config.AD_PADDING_BOTTOM).toIntOrNull() ?: 0
        val interstitialAdEnabled = viewModel.detailRepository.getAdsAreEnabled()
        return AdComponentSettings(
            ligaUniversal = adUnit,
            wsArticulos = configAdUnits,
            ignoreDomains = configAdDomains,
            paddingTop = adPaddingTop,
            paddingBottom = adPaddingBottom,
            adsEnabled = interstitialAdEnabled,
        )
    }
}
