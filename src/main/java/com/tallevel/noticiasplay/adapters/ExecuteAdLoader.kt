package com.tallevel.noticiasplay.adapters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**Carga el anuncio del AdLoader en el hilo principal.*/
internal suspend fun executeAdLoader(adLoader: PortadaListAdapter.AdLoader) {
    // Suspends until loadAdvertisement has run on the main thread, whatever dispatcher the caller
    // uses.
    withContext(Dispatchers.Main) {
        adLoader.loadAdvertisement()
    }
}
