/*
 * Reads the Config.URL_PERSONALIZE_PUT_EVENTO entry through dataBaseManager, passing "" as the
 * fallback argument.
 */
package com.tallevel.noticiasplay.detail.data

import com.tallevel.noticiasplay.utilities.Config

internal fun DetailRepositoryImpl.urlPutEvento() = this.dataBaseManager.getConfig( Config.URL_PERSONALIZE_PUT_EVENTO, "" )
