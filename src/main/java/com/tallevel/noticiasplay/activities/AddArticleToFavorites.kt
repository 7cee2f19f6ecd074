package com.tallevel.noticiasplay.activities

import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Does nothing unless the data manager reports the article was added; the confirmation then runs
 * on the main thread.
 */
suspend fun DetailActivity.addArticleToFavorites(articulo: Articulo) {
    val ctx = applicationContext
    if (ctx != null) {
        if (Utils.getDataManager(ctx).addToFavoritos(this, articulo)) {
            withContext(Dispatchers.Main) {
                showFavoriteAdded(this@addArticleToFavorites)
            }
        }
    }
}
