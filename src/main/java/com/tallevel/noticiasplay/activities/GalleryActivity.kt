/*
 * Shows a photo gallery, passed in as an intent extra, through a Compose navigation root with a
 * main pager screen and a grid screen. onCreate merges intent extras with any saved state, loads
 * the photos and start position into a GalleryViewModel, then wires the UI callbacks. Main-screen
 * actions go to the view model first; navigation and the share flow are then handled here. Sharing
 * uses the Share library, and it can also offer saving the gallery to favourites. The companion
 * open methods build the launching intent with the keys that takeExtras reads back, and
 * getCloseBehavior reports whether the gallery is free to view.
 */
package com.tallevel.noticiasplay.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.tallevel.content.domain.articles.Galeria
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.gallery.presentation.grid.GalleryGridAction
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryAction
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryViewModel
import com.tallevel.noticiasplay.gallery.presentation.models.toGalleryPhoto
import com.tallevel.noticiasplay.gallery.presentation.navigation.GalleryNavRoot
import com.tallevel.noticiasplay.gallery.presentation.navigation.GalleryNavigationItem
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import com.tallevel.noticiasplay.utilities.Utils

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryActivity : CierreActivity() {

    /**
     * Obtained through ViewModelProvider, so the same instance outlives configuration changes
     * while the activity is recreated; being lateinit, nothing may read it before onCreate assigns
     * it.
     */
    lateinit var viewModel: GalleryViewModel
    private var cvGalleryNavRoot: ComposeView? = null
    /**
     * Like showThumbnails, this flag is only carried through the saved-state bundle in this class.
     */
    private var scrollGrid: Boolean = false
    private var showThumbnails: Boolean = false
    /**
     * True on a fresh start; after recreation it takes whatever onSaveInstanceState stored.
     */
    private var showInfo: Boolean = true
    /**
     * Start page from the intent, replaced by the saved position after recreation, and passed to
     * setupListStates.
     */
    var currentItem: Int = 0
    /**
     * Not put in the saved bundle: it is decoded again from the intent extras on every creation,
     * and stays null when there are no extras, which yields an empty photo list.
     */
    private var gallery: Galeria? = null
    private var rotateImage = false
    private var myFolderCallback: Share.OnMyFolderClick? = null
    private var isPrime = false
    private var isFavorite = false
    /**
     * Kept so that loadGrid, called from outside Compose, can navigate; it is null until the
     * composition first runs.
     */
    private var navController: NavHostController? = null

    private fun takeExtras() {
        val extras = intent.extras
        if (extras != null) {
            currentItem = extras.getInt(KEY_POSITION)
            rotateImage = extras.getBoolean(KEY_ROTATE_IMAGE, false)
            // The gallery travels as the String that ExtrasHandler.save produced in open, turned
            // back into a Galeria here.
            gallery = ExtrasHandler(this, Galeria::class.java).get(extras.getString(KEY_GALERIA))
            isPrime = extras.getBoolean(KEY_IS_PRIME, false)
            isFavorite = extras.getBoolean(KEY_IS_FAVORITE, false)
        }
    }

    /**
     * Extras are read first so that saved state can override the view fields; isPrime, isFavorite
     * and gallery still come only from the intent, which is the same across recreation.
     */
    private fun initAttributes(savedInstanceState: Bundle?) {
        takeExtras()
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt(KEY_POSITION)
            scrollGrid = savedInstanceState.getBoolean(SCROLLTOPOS)
            showThumbnails = savedInstanceState.getBoolean(KEY_SHOW_THUMBNAILS)
            showInfo = savedInstanceState.getBoolean(KEY_SHOW_INFO)
            rotateImage = savedInstanceState.getBoolean(KEY_ROTATE_IMAGE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars, which are given a dark style with transparent colour.
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        setContentView(R.layout.activity_gallery)
        // Must run before the view model is fed, since gallery and currentItem are read just
        // below.
        initAttributes(savedInstanceState)
        viewModel = ViewModelProvider(this)[GalleryViewModel::class.java]
        // A missing gallery or a null fotos list both give an empty list rather than failing.
        val photos = gallery?.fotos.orEmpty().map { it.toGalleryPhoto() }
        viewModel.updatePhotos(photos)
        viewModel.updateCanSaveToFavorites(isPrime, isFavorite)
        viewModel.setupListStates(currentItem)
        cvGalleryNavRoot = findViewById(R.id.cv_gallery_nav_root)
        cvGalleryNavRoot?.setContent {
            val context = LocalContext.current
            val scope = rememberCoroutineScope()
            val navController = rememberNavController()
            // Stored on every recomposition, so the field always holds the controller currently
            // shown.
            this@GalleryActivity.navController = navController
            GalleryNavRoot(
                navController = navController,
                viewModel = viewModel,
                onMainAction = { action ->
                    viewModel.onAction(action)
                    when (action) {
                        is GalleryAction.ChangeToGridView -> {
                            navController.navigate(GalleryNavigationItem.Grid.route)
                        }

                        is GalleryAction.ClickInfo -> {

                        }

                        GalleryAction.ClickPhoto -> {

                        }

                        is GalleryAction.ClickPhotoInList -> {

                        }

                        GalleryAction.NavigateBack -> {
                            onBackPressedDispatcher.onBackPressed()
                        }

                        GalleryAction.RotatePhoto -> {

                        }

                        GalleryAction.Share -> {
                            // The photo shown by the pager; getOrNull turns an index out of range,
                            // or a null gallery, into doing nothing.
                            val item = gallery?.fotos?.getOrNull(viewModel.pagerState.currentPage)
                            if (item != null) {
                                // Hidden again in onDialogShown, once the share dialog is up.
                                viewModel.showLoadingBar()
                                val content: Bundle =
                                    Utils.getShareContent(this@GalleryActivity, item)
                                if (viewModel.state.value.canSaveToFavorites) {
                                    // A save-to-favourites callback is built only when the user
                                    // may save favourites and the gallery id is not 0.
                                    if (gallery?.id != 0) {
                                        myFolderCallback = object : Share.OnMyFolderClick {
                                            override fun saveMyFolder(id: String?) {
                                                val dataManager = Utils.getDataManager(context)
                                                // With a null gallery isAdded becomes false, so the
                                                // already-saved message is shown.
                                                val isAdded = gallery?.let { gallery ->
                                                    dataManager.addToFavoritos(context, gallery)
                                                } ?: false
                                                val message = getString(
                                                    if (isAdded) R.string.msg_articulo_guardado else R.string.msg_ya_guardado
                                                )
                                                // The callback may run on any thread, so the Toast
                                                // is posted on the main dispatcher from the
                                                // composition's scope.
                                                scope.launch {
                                                    withContext(AndroidUiDispatcher.Main) {
                                                        Toast.makeText(
                                                            context,
                                                            message,
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Shares the current photo's content bundle; the folder callback,
                                // when present, adds the save-to-favourites option.
                                Share.getInstance(
                                    Utils.getShareConfigs(this@GalleryActivity),
                                    Utils.getShareKeys(this@GalleryActivity)
                                ).share(
                                    this@GalleryActivity,
                                    content,
                                    0,
                                    object : Share.OnShareListener {
                                        override fun onShare(typeShare: Int) {
                                            // Reports the share channel, mapped from typeShare,
                                            // with the gallery's stats id and date; libre equal to
                                            // 1 is sent as true.
                                            Utils.sendInfostats(
                                                this@GalleryActivity,
                                                Utils.getSharedModule(typeShare),
                                                gallery!!.infostatsIdfp,
                                                gallery!!.infostatsFechapub,
                                                gallery!!.libre == 1,
                                                null
                                            )
                                        }
                                    },
                                    myFolderCallback,
                                    object : Share.OnCompleteShare {
                                        override fun onDialogShown() {
                                            viewModel.hideLoadingBar()
                                        }
                                    }
                                )
                            }
                        }
                    }
                },
                onGridAction = { action ->
                    when (action) {
                        is GalleryGridAction.ClickPhoto -> {
                            // A grid tap is turned into a list click with the same index, then
                            // navigateUp goes back to the main screen to show that photo.
                            viewModel.onAction(GalleryAction.ClickPhotoInList(action.index))
                            navController.navigateUp()
                        }
                        GalleryGridAction.NavigateBack -> {
                            navController.navigateUp()
                        }
                    }

                }
            )
        }
        // Called after the content is set up, with the navigation status read from CierreApp.
        checkCierre(CierreApp.getStatusNav(this))
    }

    /** The page label of the View-based gallery fragments ("01 de 12"), shown as the window title. */
    fun updatePageText(text: String) {
        title = text
    }

    /** The grid button of the View-based pager: the same grid screen as GalleryAction.ChangeToGridView. */
    fun loadGrid() {
        navController?.navigate(GalleryNavigationItem.Grid.route)
    }

    /**
     * isPrime and isFavorite are saved as well, though initAttributes restores them from the
     * intent extras.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            putBoolean(SCROLLTOPOS, scrollGrid)
            putBoolean(KEY_SHOW_THUMBNAILS, showThumbnails)
            putBoolean(KEY_SHOW_INFO, showInfo)
            putInt(KEY_POSITION, currentItem)
            putBoolean(KEY_ROTATE_IMAGE, rotateImage)
            putBoolean(KEY_IS_PRIME, isPrime)
            putBoolean(KEY_IS_FAVORITE, isFavorite)
        }
        super.onSaveInstanceState(outState)
    }

    override fun getCloseBehavior(): CloseBehavior {
        // Returned as built when gallery is null, without any content experience.
        val closeBehavior = CloseBehavior.build(1)
        gallery?.let {
            // Open when free for registered users, free for everyone, or navigation status is "1"
            val libre: Boolean =
                (CloseBehavior.isRegistered(this) && it.isLibreReg()) || it.isLibre() || CierreApp.statusNavegacion == "1"
            closeBehavior.contentExperience(
                libre,
                it.tipo.toString(),
                it.id.toString(),
                null
            ).notifyActivity(TAG, it.id.toString())
        }
        return closeBehavior
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Share and FBHelper each see the result before the base class handles it.
        Share.onActivityResult(requestCode, resultCode, data)
        FBHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAG = "GalleryActivity"
        const val SCROLLTOPOS: String = "scrollToPos"
        const val KEY_SHOW_THUMBNAILS: String = "showThumbnails"
        const val KEY_SHOW_INFO: String = "showInfo"
        const val KEY_POSITION: String = "position"
        const val KEY_ROTATE_IMAGE: String = "rotateImage"
        const val KEY_GALERIA: String = "keyGaleria"
        const val KEY_IS_PRIME = "isPrime"
        const val KEY_IS_FAVORITE = "isFavorite"
        /**
         * Passes rotateImage explicitly, while the overload below always sends false.
         */
        fun open(
            context: Context,
            gallery: Galeria,
            position: Int,
            rotateImage: Boolean,
            isPrime: Boolean,
            isFavorite: Boolean
        ) {
            val intent = Intent(context, GalleryActivity::class.java)
            // The gallery is serialised to a String extra under KEY_GALERIA, which takeExtras
            // decodes.
            intent.putExtra(KEY_GALERIA, ExtrasHandler(context, Galeria::class.java).save(gallery))
            intent.putExtra(KEY_POSITION, position)
            intent.putExtra(KEY_ROTATE_IMAGE, rotateImage)
            intent.putExtra(KEY_IS_PRIME, isPrime)
            intent.putExtra(KEY_IS_FAVORITE, isFavorite)
            context.startActivity(intent)
        }

        fun open(
            context: Context?,
            gallery: Galeria,
            position: Int,
            isPrime: Boolean,
            isFavorite: Boolean
        ) {
            // A null context makes this overload do nothing, with no error.
            if (context != null) {
                val intent = Intent(context, GalleryActivity::class.java)
                intent.putExtra(
                    KEY_GALERIA,
                    ExtrasHandler(context, Galeria::class.java).save(gallery)
                )
                intent.putExtra(KEY_POSITION, position)
                intent.putExtra(KEY_ROTATE_IMAGE, false)
                intent.putExtra(KEY_IS_PRIME, isPrime)
                intent.putExtra(KEY_IS_FAVORITE, isFavorite)
                context.startActivity(intent)
            }
        }
    }
}
