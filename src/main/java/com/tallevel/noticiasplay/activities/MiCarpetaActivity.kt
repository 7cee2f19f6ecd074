/*
 * Shows the user's saved favorite articles in a Compose screen hosted inside a View-based layout.
 * On creation it loads favorites from the data manager and sets each one's prime flag. It then
 * gives FavoritesViewModel both the raw articles and their FavoriteArticle mappings. The screen
 * renders the view model's state and reports actions back. The activity opens, deletes and
 * navigates back itself, then forwards every action to the view model.
 */
package com.tallevel.noticiasplay.activities

import android.content.Context
import android.os.Bundle

import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.favorites.presentation.FavoritesAction
import com.tallevel.noticiasplay.favorites.presentation.FavoritesViewModel
import com.tallevel.noticiasplay.favorites.presentation.models.FavoriteArticle
import com.tallevel.noticiasplay.favorites.presentation.models.toFavoriteArticle
import com.tallevel.noticiasplay.favorites.presentation.screens.FavoritesScreen
import com.tallevel.noticiasplay.utilities.Utils

class MiCarpetaActivity : CierreActivity() {

    private lateinit var viewModel: FavoritesViewModel
    /**
     * Raw list from storage that openFavorite and deleteFavorites search by id; it stays null
     * until fetchData runs.
     */
    private var articles: List<ArticuloBase>? = null
    private var cvFavoritesScreen: ComposeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_micarpeta)

        viewModel = ViewModelProvider(this)[FavoritesViewModel::class.java]

        // Runs once per onCreate, before the screen is composed; nothing else here calls it.
        fetchData()

        cvFavoritesScreen = findViewById(R.id.cv_favorites_screen)
        cvFavoritesScreen?.setContent {
            // Collected with lifecycle awareness, so the screen recomposes on each state change
            // while the activity is at least started.
            val state by viewModel.state.collectAsStateWithLifecycle()
            FavoritesScreen(
                state = state,
                onAction = { action ->
                    when(action){
                        is FavoritesAction.OpenFavorite -> openFavorite(action.favorite)
                        // This runs before viewModel.onAction receives the same action, so
                        // deleteFavorites reads the selection before the view model handles the
                        // confirmation.
                        FavoritesAction.ConfirmDelete -> deleteFavorites()
                        FavoritesAction.NavigateBack -> onBackPressedDispatcher.onBackPressed()
                        else -> { /* no-op */
                        }
                    }
                    viewModel.onAction(action)
                }
            )
        }
    }

    override fun getCloseBehavior(): CloseBehavior =
        CloseBehavior.build(1)
            .moduleExperience(mExpContentId, mExpOpenByDef)

    /**
     * Obtiene la lista de favoritos y actualiza el ViewModel.
     */
    private fun fetchData() {
        articles = Utils.getDataManager(this).getFavoritos()
        // Runs before the mapping below, so each FavoriteArticle is built from an article that
        // already has its prime value. A null list passes through, and both updates get an empty
        // list.
        articles.setPrimeToFavorites(this)
        viewModel.updateBaseArticles(articles.orEmpty())
        viewModel.updateFavorites(articles.orEmpty().map { it.toFavoriteArticle() })
    }

    /** Asigna el estado "prime" a los artículos por ID */
    private fun List<ArticuloBase>?.setPrimeToFavorites(context: Context) {
        // Only Articulo and ArticuloOpinion get prime assigned; other subtypes are left unchanged.
        this?.forEach {
            when (it) {
                is Articulo -> it.prime = Utils.getDataManager(context).getPrime(it.id, it.idProducto)
                is ArticuloOpinion -> it.prime = Utils.getDataManager(context).getPrime(it.id, it.idProducto)
            }
        }
    }

    /** Elimina artículos seleccionados de la base de datos y sus imágenes */
    private fun deleteFavorites() {
        val selected = viewModel.state.value.favorites.filter { it.selected }
        // Matches by id: with selected ids 3 and 7 and stored ids 3, 5 and 7, articles 3 and 7 are
        // deleted. A null list deletes nothing.
        val articlesToDelete = articles?.filter { selected.any { s -> s.id == it.id } }

        articlesToDelete?.forEach {
            Utils.getDataManager(this).eliminaFavoritos(it.id)
        }

        // A missing URL is hashed as an empty string, and all hashes go to the data manager in one
        // call.
        articlesToDelete?.map { Utilities.md5(it.imagenUrl.orEmpty()) }
            ?.let { Utils.getDataManager(this).eliminaFavoritosImagenes(this, it) }
    }

    /**
     * Abre el artículo seleccionado.
     */
    private fun openFavorite(favorite: FavoriteArticle) {
        // Finds the full article for the tapped favorite's id and opens it together with the whole
        // list.
        val articulo = articles?.first { it.id == favorite.id } ?: return
        Utils.open(this, articulo, articles, -1)
    }
}
