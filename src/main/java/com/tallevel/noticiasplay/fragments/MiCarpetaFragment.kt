/*
 * Shows the user's saved favorite articles in a grid and lets them pick some to delete. fetchData
 * loads the favorites from the data manager, sets each article's prime flag and builds a new
 * adapter. The FAB switches between normal and select mode. Leaving select mode with any cell
 * checked opens a Compose confirmation popup; its accept path removes the checked favorites and
 * their cached images, slides the cells out and then reloads. Select mode, FAB visibility and the
 * check array are written to the saved-state bundle and read back in onCreate, before any view
 * exists.
 */
package com.tallevel.noticiasplay.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.MiCarpetaAdapter
import com.tallevel.noticiasplay.favorites.presentation.components.DeleteFavoritesPopup
import com.tallevel.noticiasplay.interfaces.Reloadable
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.FabManualHideBehavior

/**
 * Of the listener and reload callbacks, only onXMLReady does any work; onImagesReady and onReload
 * are empty.
 */
class MiCarpetaFragment : Fragment(), DownloadListener, Reloadable {

    /**
     * Besides laying out the grid, accept uses it to find the on-screen cell view for each checked
     * position.
     */
    private lateinit var mLayoutManager: GridLayoutManager
    private var mRecycler: RecyclerView? = null
    internal var mAdapter: MiCarpetaAdapter? = null
    private var fabDelete: FloatingActionButton? = null
    /**
     * 3 in landscape and 2 otherwise; the same count is passed to the adapter.
     */
    private var cols: Int = 0
    /**
     * Non-null while a delete animation is pending. accept checks it to decide whether to reload
     * at once or leave the reload to onAnimationEnd.
     */
    private var mAnimationListener: Animation.AnimationListener? = null
    private var lstDetalles: List<ArticuloBase>?=null
    private var selectMode: Boolean = false
    private lateinit var floatingActionBehavior: FabManualHideBehavior
    /**
     * One flag per adapter position, so checks[i] refers to lstArticulos[i]. Kept here while no
     * adapter exists, so the selection survives view recreation.
     */
    private var checks: BooleanArray? = null
    private var fabVisible: Boolean = false
    private var lstArticulos: List<ArticuloBase>? = null
    /**
     * Incremented after each setContent so remember(dialogKey) creates a fresh true state, and the
     * popup reappears even after an earlier one was dismissed.
     */
    private var dialogKey: Int = 0
    private lateinit var cvDeleteFavoritesPopup: ComposeView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restoring before super.onCreate means the fields are ready before onCreateView reads
        // fabVisible.
        restoreData(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_micarpeta, container, false)

        cols = if (Screen.isLandscape(requireContext())) 3 else 2
        mLayoutManager = GridLayoutManager(activity as Context, cols)

        mRecycler = view.findViewById(R.id.recycler_mi_carpeta)
        mRecycler!!.layoutManager = mLayoutManager
        mRecycler!!.setHasFixedSize(true)

        fabDelete = view.findViewById(R.id.fab_delete)
        floatingActionBehavior = FabManualHideBehavior()
        (fabDelete!!.layoutParams as CoordinatorLayout.LayoutParams).behavior = floatingActionBehavior

        // Turning select mode off goes through borrarFavoritos, which may ask for confirmation
        // instead of leaving at once.
        fabDelete!!.setOnClickListener { setSelectMode(!selectMode) }

        if (!fabVisible)
            fabDelete!!.hide()
        // Stats are sent only on first creation, not when the view is rebuilt from saved state.
        if (savedInstanceState == null)
            Utils.sendInfostats(activity as Context, "170", "DesarrolloMovil_78", null, true, null)

        cvDeleteFavoritesPopup = view.findViewById(R.id.cv_delete_favorites_popup)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // fetchData must run first, because setSelectMode(true) dereferences mAdapter with !!.
        fetchData()
        setSelectMode(selectMode)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        if (mAdapter != null) {
            // The adapter's checks are copied out before it is dropped, so setSelectMode can
            // reapply them once the view is rebuilt.
            checks = mAdapter!!.getChecks()
            mAdapter = null
        }
        if (mRecycler != null) {
            mRecycler!!.adapter = null
            mRecycler = null
        }
        super.onDestroyView()
    }
    override fun onImagesReady() {
        // Do nothing
    }

    override fun onReload(reloadInfo: Int) {
        // Do nothing
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_SELECT_MODE, selectMode)
        // Stores the FAB's real visibility, which can differ from fabVisible after showEmptyFav
        // hides it.
        outState.putBoolean(KEY_FAB_VISIBLE, fabDelete!!.isShown)

        if (selectMode) {
            // The adapter is null if the view was already destroyed; the checks saved in
            // onDestroyView are then used instead.
            val checks = mAdapter?.getChecks() ?: this.checks
            outState.putBooleanArray(KEY_CHECKS, checks)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * A fresh start means a visible FAB, no select mode and no checks.
     */
    private fun restoreData(b: Bundle?) {
        if (b != null) {
            selectMode = b.getBoolean(KEY_SELECT_MODE)
            fabVisible = b.getBoolean(KEY_FAB_VISIBLE)
            checks = b.getBooleanArray(KEY_CHECKS)
        } else {
            selectMode = false
            fabVisible = true
            checks = null
        }
    }

    /**
     * Shows the empty-folder label and icon and hides the FAB when there are no favorites.
     */
    private fun showEmptyFav() {
        val label = requireView().findViewById(R.id.txt_mi_carpeta) as TextView
        val ivMiCarpetaIcon = requireView().findViewById(R.id.ivMiCarpetaIcon) as ImageView
        val fabDelete = requireView().findViewById(R.id.fab_delete) as FloatingActionButton
        label.visibility = View.VISIBLE
        ivMiCarpetaIcon.visibility = View.VISIBLE
        fabDelete.hide()
    }

    /**
     * Enabling select mode tints the FAB red, turns off its hide behavior and restores the saved
     * checks. Disabling hands off to borrarFavoritos rather than leaving directly.
     */
    internal fun setSelectMode(selectEnabled: Boolean) { //cuando selectEnabled = true hay que resaltar las celdas y cambiar F.A.B.
        if (selectEnabled) {
            selectMode = true
            fabDelete!!.setColorFilter(ResourcesCompat.getColor(requireActivity().resources, R.color.red, null))
            floatingActionBehavior.disableActionButton()
            mAdapter!!.setChecks(checks)
            mAdapter!!.updateMode(true)
        } else {
            borrarFavoritos()
        }
    }

    private fun fetchData() {
        val v = view
        if (v != null) {
            lstArticulos = Utils.getDataManager(v.context).getFavoritos()
            setPrimeToFavoritos(lstArticulos!!)
            mAdapter = MiCarpetaAdapter(v.context, lstArticulos!!.toList(), cols)
            mRecycler!!.adapter = mAdapter
            // Runs after the adapter is set, so an empty list still gets an empty adapter.
            if (Utilities.isNullorEmptyList(lstArticulos))
                showEmptyFav()
        }
    }

    /**
     * Only Articulo and ArticuloOpinion items get a prime value, looked up by id and idProducto;
     * other subtypes are left as they are.
     */
    private fun setPrimeToFavoritos(lstArticulos: List<ArticuloBase>) {
        for (articulo in lstArticulos) {
            when (articulo) {
                is Articulo -> {
                    articulo.prime = Utils.getDataManager(requireContext()).getPrime(articulo.id, articulo.idProducto)
                }

                is ArticuloOpinion -> {
                    articulo.prime = Utils.getDataManager(requireContext()).getPrime(articulo.id, articulo.idProducto)
                }
            }
        }
    }

    /**
     * Leaves select mode right away only when no cell is checked. The first checked cell found
     * opens the popup and returns, so select mode stays on until the user answers.
     */
    private fun borrarFavoritos() {
        checks = mAdapter?.getChecks()

        checks?.let {
            for (i in it.indices) {
                if(it[i]) {
                    // onDismiss only hides the popup and select mode stays on. onCancel clears the
                    // checks first, so its setSelectMode(false) finds none checked and exits.
                    cvDeleteFavoritesPopup.setContent {
                        val shouldShowDialog = remember(dialogKey) { mutableStateOf(true) }

                        if (shouldShowDialog.value) {
                            DeleteFavoritesPopup(
                                title = stringResource(id = R.string.delete_favorites),
                                description = stringResource(id = R.string.delete_favorites_popup_text),
                                onDismiss = { shouldShowDialog.value = false },
                                onCancel = {
                                    mAdapter!!.setChecks(null)
                                    setSelectMode(false)
                                    shouldShowDialog.value = false
                                },
                                onAccept = {
                                    accept()
                                    shouldShowDialog.value = false
                                },
                            )
                        }
                    }
                    dialogKey++
                    return
                }
            }
        }

        // Restores the accent tint, re-enables the FAB's hide behavior and puts the adapter back
        // in normal mode.
        selectMode = false
        fabDelete!!.setColorFilter(ResourcesCompat.getColor(requireActivity().resources, R.color.colorAccent, null))
        floatingActionBehavior.enableActionButton()
        mAdapter!!.updateMode(false)
    }

    private fun borrarVista(view: View?) {
        // The view is null for positions with no laid-out cell; those rows are deleted without an
        // animation.
        if (view != null) {
            val anim = AnimationUtils.loadAnimation(activity as Context, android.R.anim.slide_out_right)
            // Only the first animated view in a batch gets the listener. If positions 1 and 3 are
            // both on screen, both slide out, and the reload runs once, when position 1's
            // animation ends.
            if (mAnimationListener == null) {
                mAnimationListener = object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        //do nothing
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Posting runs the reload after the animation callback has returned.
                        Handler(Looper.getMainLooper()).post {
                            mAnimationListener = null
                            // If the view was destroyed in the meantime, only selectMode is reset;
                            // the next onViewCreated reloads the list anyway.
                            if (this@MiCarpetaFragment.view == null) {
                                selectMode = false
                                return@post
                            }
                            fetchData()
                            setSelectMode(false)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                        //do nothing
                    }
                }
                anim.setAnimationListener(mAnimationListener)
            }
            view.startAnimation(anim)
        }
    }

    override fun onXMLReady(success: Boolean) {
        val context: Activity? = activity
        // The toast appears only while an activity is attached and lstDetalles is null or empty.
        if (Utilities.isNullorEmptyList(lstDetalles) && context != null)
            Utilities.showCustomToast("El art\u00edculo ya no se encuentra activo", Utils.LENGTH_LONG, Utils.TOAST_CENTER, context)
    }

    /**
     * Deletes by index into lstArticulos, so the checks must line up with the list the current
     * adapter was built from.
     */
    internal fun accept() {
        val listHash = ArrayList<String>()
        checks = mAdapter?.getChecks()

        checks?.let {
            for (i in it.indices) {
                if(it[i]) {
                    Utils.getDataManager(requireContext().applicationContext).eliminaFavoritos(lstArticulos!![i].id)
                    // A null image URL is hashed as an empty string. All the hashes are passed to
                    // eliminaFavoritosImagenes in one call after the loop.
                    listHash.add(Utilities.md5(lstArticulos!![i].imagenUrl ?: ""))
                    borrarVista(mLayoutManager.findViewByPosition(i))
                }
            }
        }

        if (!Utilities.isNullorEmptyList(listHash)) {
            Utils.getDataManager(requireContext().applicationContext).eliminaFavoritosImagenes(context, listHash)
        }

        // If no checked cell had a view, no listener was set and the reload happens here;
        // otherwise onAnimationEnd does it.
        if (mAnimationListener == null) {
            fetchData()
            setSelectMode(false)
        }
    }

    companion object {
        private const val TAG = "MiCarpetaFragment"
        /**
         * Bundle keys shared by onSaveInstanceState and restoreData.
         */
        private const val KEY_CHECKS = "checks"
        private const val KEY_SELECT_MODE = "selMode"
        private const val KEY_FAB_VISIBLE = "fabVisible"
        private const val FIRST = 0
        private const val TITLE = "Avisos Guardados"

        fun newInstance(): MiCarpetaFragment {
            return MiCarpetaFragment()
        }
    }
}
