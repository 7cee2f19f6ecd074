/*
 * Reads the stored ad configuration for the portadas key from the repository's database manager
 * and may return null.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.noticiasplay.utilities.Config

internal class AdEmergenteConfigLoader(
    private val repository: PortadasRepositoryJsonImpl
) {
    fun load(): AdConfig? = repository.dataBaseManager.getAdConfig(Config.AD_PORTADAS)
}
