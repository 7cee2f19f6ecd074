/*
 * Extends DetailActivity with a suspend helper that stores an article as a favourite and, only
 * when the store reports success, switches to the main thread to set the detail screen's favourite
 * icon state.
 */
package com.tallevel.noticiasplay.activities

import com.tallevel.noticiasplay.detail.domain.AudioIconState
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailActivity.addArticleToFavorites(articulo: Articulo) {
    val ctx = applicationContext
    if (ctx != null) {
        // The article is converted to a content article before saving; a false result from
        // addToFavoritos leaves the icon untouched.
        if (Utils.getDataManager(ctx).addToFavoritos(this, articulo.toContentArticle())) {
            // Runs on the main dispatcher before touching view model state, whatever dispatcher
            // the caller is on.
            withContext(Dispatchers.Main) {
                showFavoriteAdded(this@addArticleToFavorites)
            }
        }
    }
}

/** The saved note shows as a favourite in the detail's favourite icon (the toast comes from addToFavoritos). */
private fun showFavoriteAdded(activity: DetailActivity) {
    activity.viewModel.updateFavoriteIconState(AudioIconState.FAVORITE)
}
