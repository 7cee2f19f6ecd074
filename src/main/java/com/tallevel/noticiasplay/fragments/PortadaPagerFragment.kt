/*
 * Shows the sections (portadas) of one module as swipeable pages in a ViewPager2, and keeps the
 * hosting MainActivity, the left menu and analytics in step with the page on screen. The section
 * list comes from the data manager, chosen by module, and is cached in
 * PortadaPagerFragmentViewModel together with the current module and portada ids, so a rebuilt
 * view returns to the same page. onCreateView must create the view model before restoreData reads
 * it. The page-change callback is registered in onResume and removed in onPause, and onStop stores
 * the list back in the view model.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.adapters.PortadaPagerAdapter
import com.tallevel.noticiasplay.nav.LeftMenu
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.PortadaPagerFragmentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PortadaPagerFragment : Fragment() {

    private lateinit var pager: ViewPager2

    private var lstSeccionLite: List<SeccionLite>? = null
    private var idPortada = 0
    private var idModulo = 0
    private var currentItem = 0
    private var adapter: PortadaPagerAdapter? = null
    private var viewModel: PortadaPagerFragmentViewModel?=null
    /**
     * Runs on each page change while the fragment is resumed. It records the new position and
     * portada id in both the fragment and the view model, then updates the activity title, current
     * portada, menu listener, section and left-menu highlight, the fototienda label and the
     * analytics hit.
     */
    private val opcListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentItem = position
            val sl = lstSeccionLite!![currentItem]
            idPortada = sl.id
            viewModel!!.idPortada = idPortada
            val activity = activity as? MainActivity
            if (activity != null) {
                activity.setSecondaryTitle(sl.name!!)
                activity.setCurrentPortada(sl.id)
                activity.setOnMenuVisibility(adapter!!.getMenuListener(position))
                activity.selectSection(sl.id)
                LeftMenu.changeSelected(sl.id)
            }
            val actContext =getActivity()
            if(actContext!=null){
                enableTextFototienda(actContext, sl)
            }
            sendHitIS3Portada(sl)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Reloads the pages only when the module differs from the current one. Clearing the view
     * model's list first stops getSeccionesLite from returning the old module's cached list. The
     * jump to the page is not animated.
     */
    fun selectPortada(context: Context, idPortada: Int, idModulo: Int) {
        if (this.idModulo != idModulo) {
            this.idPortada = idPortada
            this.idModulo = idModulo
            viewModel!!.idPortada = idPortada
            viewModel!!.idModulo = idModulo
            viewModel!!.lstSeccionLite = null
            lstSeccionLite = getSeccionesLite(context, idModulo)
            adapter!!.swapData(lstSeccionLite)
        }
        val position = findPosition(idPortada)
        pager.setCurrentItem(position, false)
    }

    /**
     * Must run after initViewModel, because it reads the ids and cached list from the view model.
     */
    private fun restoreData(context: Context) {
        idPortada = viewModel!!.idPortada
        idModulo = viewModel!!.idModulo
        lstSeccionLite = getSeccionesLite(context, idModulo)
        currentItem = findPosition(idPortada)
    }

    private fun initViewModel() {
        // Bundle.getInt gives 0 for a missing key, so the default module 1 and the main-portada
        // lookup apply only when there is no arguments bundle at all.
        idModulo = arguments?.getInt(KEY_ID_MODULE) ?: 1
        idPortada = arguments?.getInt(KEY_ID_PORTADA) ?: getIdPortadaPrincipal(idModulo)
        viewModel = ViewModelProvider(this, PortadaPagerFragmentViewModel.Factory(idModulo, idPortada))[PortadaPagerFragmentViewModel::class.java]
    }

    /**
     * Linear search by section id that returns 0 when the id is absent. With ids [10, 20, 30], id
     * 20 gives 1 and id 99 gives 0.
     */
    private fun findPosition(id: Int): Int {
        var idx = 0
        for (i in lstSeccionLite!!.indices) {
            val sl = lstSeccionLite!![i]
            if (sl.id == id) {
                idx = i
                break
            }
        }
        return idx
    }

    /**
     * A non-empty cached list in the view model is returned as is, so the data manager is queried
     * only when the cache is null or empty. The type is 1 for real time, 2 for video and 4
     * otherwise. The visible flag is false only for MODULE_PARA_TI.
     */
    private fun getSeccionesLite(context: Context?, idModulo: Int): List<SeccionLite>? {
        var lstSeccionLite = viewModel!!.lstSeccionLite
        if (context != null && Utils.isNullorEmptyList(lstSeccionLite)) {
            var tipo = 4
            val visible = idModulo != MainActivity.MODULE_PARA_TI
            when (idModulo) {
                MainActivity.MODULE_TIEMPO_REAL -> tipo = 1
                MainActivity.MODULE_VIDEO -> tipo = 2
            }
            val dm = Utils.getDataManager(context)
            lstSeccionLite = dm.getSeccionesLite(tipo, visible, false)
        }
        return lstSeccionLite
    }

    /**
     * Posts the reader mode to the view model only while a view exists. postValue hands the value
     * to observers on the main thread.
     */
    fun reloadAdapter(readerMode: Boolean) {
        if (view != null) {
            viewModel?.updateTextMode?.postValue(readerMode)
        }
    }

    /**
     * Clears the left-menu highlight that onPageSelected set.
     */
    override fun onDestroyView() {
        LeftMenu.resetSelected()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val ll = inflater.inflate(R.layout.fragment_portada_pager, container, false)
        initViewModel()
        val context = inflater.context
        restoreData(context)
        pager = ll.findViewById(R.id.pager_portada)
        adapter = PortadaPagerAdapter(this, lstSeccionLite)
        pager.adapter = adapter
        // The page callback is registered only in onResume, so this first selection is not
        // reported to it. The code below therefore sets the title and fototienda label and sends
        // the first hit itself.
        pager.setCurrentItem(currentItem, false)
        val activity = activity as? MainActivity
        if (activity != null) {
            val s: SeccionLite? =
                lstSeccionLite?.getOrNull(currentItem)
            val name = s?.name ?: ""
            activity.setSecondaryTitle(name)
            activity.setCurrentPortada(idPortada)
            activity.findViewById<TextView>(R.id.secondary_title).visibility =View.VISIBLE;
            s?.let {
                enableTextFototienda(requireContext(),it)
            }
        }
        lstSeccionLite?.getOrNull(currentItem)?.let { sendHitIS3Portada(it) }
        // Hides the utilerias button and label and shows the back button and menu buttons while
        // the pager is on screen.
        getActivity()?.findViewById<ImageView>(R.id.btnUtilerias)?.visibility = View.GONE
        getActivity()?.findViewById<TextView>(R.id.tvUtilerias)?.visibility = View.GONE
        getActivity()?.findViewById<ImageView>(R.id.back)?.visibility = View.VISIBLE
        getActivity()?.findViewById<LinearLayout>(R.id.containerButtonsMenu)?.visibility = View.VISIBLE
        return ll
    }

    override fun onResume() {
        super.onResume()
        pager.registerOnPageChangeCallback(opcListener)
        // After the default wait, the code checks again that the activity, adapter and view still
        // exist, because the fragment may have lost its view in the meantime.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            delay(Utils.WAIT_DEFAULT.toLong())
            val activity = activity as? MainActivity
            if (activity != null && adapter != null && view != null) {
                activity.setOnMenuVisibility(adapter!!.getMenuListener(currentItem))
            }
        }
    }

    override fun onPause() {
        pager.unregisterOnPageChangeCallback(opcListener)
        super.onPause()
    }

    override fun onStop() {
        // An empty or null list is not saved, so it cannot overwrite a cached list.
        if (!Utils.isNullorEmptyList(lstSeccionLite)) {
            viewModel!!.lstSeccionLite = lstSeccionLite
        }
        super.onStop()
    }

    /**
     * Throws if sl is null or if the data manager has no infostats entry for its id. It sends one
     * Cxense hit with the section's canonical URL and one infostats hit with the section's module,
     * id and publication fields.
     */
    private fun sendHitIS3Portada(sl: SeccionLite?) {
        val dm = Utils.getDataManager(requireContext())
        val seccionLite = dm.getSeccionInfostats(sl!!.id)!!
        val username = Utils.getDataManager(requireContext()).getConfig(Config.CX_USERNAME)
        val sitegroup = Utils.getDataManager(requireContext()).getConfig(Config.CX_SITEGROUP_ID)
        GRCxense.sendCXenseHit(
            username, "YOUR_CXENSE_API_KEY", sitegroup,
            seccionLite.urlCanonica, Utilities.getReffpUser(activity), getString(R.string.idgrupo)
        )
        Utils.sendInfostats(activity,seccionLite.iS3IdMod,seccionLite.infostatsIdfp,seccionLite.infostatsFechapub)
    }

    /**
     * When the section id is in the configured list, the label shows the fototienda text in upper
     * case. Otherwise the label becomes INVISIBLE, which keeps its layout space, and shows the
     * buscador text. Any exception is logged as a warning and then swallowed.
     */
    fun enableTextFototienda(context: Context, sl: SeccionLite) {
        try {
            val dm = Utils.getDataManager(context)
            // The config value is a bracketed list. For example, "[5,7]" gives [5, 7], and section
            // 7 then shows the fototienda label. A non-numeric entry is skipped.
            val list = dm.getConfig(Config.ID_PORTADA_SOCIALES)?.removeSurrounding("[","]")?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
            val textView = activity?.findViewById<TextView>(R.id.tvSearchFromSection);
            var existe = false;
            if(list!=null){
                existe = list.any { co -> co ==sl.id }
            }
            if (existe) {
                if (textView != null ) {
                    textView.visibility = View.VISIBLE;
                    textView.text = getString(R.string.fototienda).uppercase();
                }
            }else{
                textView?.visibility = View.INVISIBLE;
                textView?.text= getString(R.string.buscador)
            }
        } catch (e: java.lang.Exception) {
            Log.w(TAG, "enableTextFototienda() " + e.message)
        }
    }


    /**
     * A zero result from the config parse falls back to the module's first section id. Modules
     * other than the three named ones read the same key as video.
     */
    fun getIdPortadaPrincipal(idModulo: Int): Int {
        val dm = Utils.getDataManager(requireContext())
        val idPortada = when (idModulo) {
            MainActivity.MODULE_TIEMPO_REAL -> Utilities.coarseInt(dm.getConfig(Config.ID_PORTADA_TR), 0)
            MainActivity.MODULE_VIDEO -> Utilities.coarseInt(dm.getConfig(Config.ID_PORTADA_PLAY), 0)
            MainActivity.MODULE_PARA_TI -> Utilities.coarseInt(dm.getConfig(Config.ID_PORTADA_PARA_TI), 0)
            else -> Utilities.coarseInt(dm.getConfig(Config.ID_PORTADA_PLAY), 0)
        }
        return if (idPortada == 0) dm.getFirstIdSeccion(idModulo) else idPortada
    }

    companion object {
        val TAG = "PortadaPagerFragment"

        const val KEY_ID_MODULE = "id_module"
        const val KEY_ID_PORTADA = "id_portada"

        /**
         * The section id is stored under the portada key, and it becomes the page that is selected
         * first.
         */
        fun getInstance(idSeccion: Int, idModulo: Int): PortadaPagerFragment {
            val f = PortadaPagerFragment()
            val args = Bundle()
            args.putInt(KEY_ID_MODULE, idModulo)
            args.putInt(KEY_ID_PORTADA, idSeccion)
            f.arguments = args
            return f
        }
    }
}
