package com.tallevel.noticiasplay.fragments

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.noticiasplay.objects.ArticuloBase

/**
 * Notifica los articulos cargados al listener mediante un callback.
 * Tras la notificación limpia la referencia al listener del hilo
 */
internal fun PortadaFragment.LoadSectionFromDbThread.notifyArticlesReady(listener: PortadaFragment.LoadSectionFromDbThread.LoadSectionListener,
                                                         articles: MutableList<ArticuloBase>,
                                                         adconfigs :MutableList<AdConfig>,
                                                         thread: PortadaFragment.LoadSectionFromDbThread) {
    listener.OnArticlesReady(articles, adconfigs, thread.isFresh)
    // Cleared after the callback so the thread no longer holds a reference to the listener.
    thread.lsListener = null
}
