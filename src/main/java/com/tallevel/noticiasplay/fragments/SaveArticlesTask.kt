package com.tallevel.noticiasplay.fragments

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.delay

/**
 * Guarda los artículos de una lista de páginas en la BD local,
 * con una pausa de WAIT_DEFAULT por página.
 */
internal class SaveArticlesTask(
    private val paginas: List<ImpresaPagina?>
) {
    suspend fun run() {
        val ctx = MyApplicationContext.myApplicationContext.applicationContext
        // Usa de datamanager
        val tempDataManager = Utils.getDataManager(ctx)
        // Coroutine cancellation during delay throws CancellationException, which is not caught
        // here and propagates.
        try {
            for (pagina in paginas) {
                // A null page throws NullPointerException, which the catch does not handle; pages
                // with null articulos are skipped.
                pagina!!.articulos?.let { articulos ->
                    tempDataManager.saveArticulosEI(
                        articulos,
                        EdicionImpresaFragment.isToday
                    )
                }
                // Waits once per page, even for skipped ones, so n pages take at least n ×
                // WAIT_DEFAULT.
                delay(Utils.WAIT_DEFAULT.toLong())
            }
        } catch (e: InterruptedException) {
            Log.w("EISeccion", "IE saving articles to DB " + e.message)
        }
    }
}
