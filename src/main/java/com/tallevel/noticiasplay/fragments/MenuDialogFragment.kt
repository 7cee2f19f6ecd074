/*
 * Shows a full-width menu dialog anchored to the bottom, built from a serialized list of
 * CategoriaSeccion in one of two layouts chosen by the menu type. For TYPE_PLAY it fills a
 * RecyclerView with either every category or the sections of the current category. A click there
 * opens the category, and the header or back button returns to the top level. Any other type
 * builds a ViewPager with one ListFragment tab per category. Choices are reported through
 * MenuDialogFragmentListener. The category list, menu type and current category are kept in the
 * saved Bundle, while the selected tab lives in a companion field shared by every instance.
 */
package com.tallevel.noticiasplay.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.MenuListAdapter
import com.tallevel.noticiasplay.adapters.ViewPagerAdapter
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.ItemMenu
import com.tallevel.noticiasplay.objects.OpcionMenu
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Utils
import java.io.Serializable

class MenuDialogFragment : DialogFragment() {

    interface MenuDialogFragmentListener {
        /**
         * Receives the chosen entry's id, feed url and title; the calls made in this fragment
         * always pass 3 as module.
         */
        fun onMenuDialogFragmentItemClick(id: Int, url: String?, title: String?, module: Int)
    }

    /**
     * For tabbed menus this is handed to each ListFragment when the pager is built, so it must be
     * set before onCreateView; the Play list reads it at click time.
     */
    internal var listener: MenuDialogFragmentListener? = null

    private var lstCategorias: List<CategoriaSeccion>? = null
    private var menuType = 0

    /**
     * Id of the category whose sections are listed; -1 is written to go back to the top-level
     * category list.
     */
    internal var currCateg = 0

    /**
     * Linear search over lstCategorias that returns the first category whose id equals currCateg,
     * or null if none does; throws if lstCategorias was never loaded.
     */
    internal fun findCateg(): CategoriaSeccion? {
        lstCategorias!!.forEach {
            if (it.id == currCateg) {
                return it
            }
        }
        return null
    }

    /**
     * Besides wiring tabs to pages, every tab change is stored in the shared tabSelected, so the
     * next menu of the same type opens on that tab.
     */
    private fun loadMenuTR(rootView: View?) {
        rootView?.apply {
            val tabLayout = findViewById<TabLayout>(R.id.tabs)
            val viewPager = findViewById<ViewPager>(R.id.viewpagerFragment)
            setupViewPager(viewPager)
            tabLayout.setupWithViewPager(viewPager)
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    tabSelected = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    private fun loadMenuPlay(rootView: View?) {
        val lstMenu: MutableList<ItemMenu> = ArrayList()
        // Passed to MenuListAdapter: 1 for the category list, 2 when one category's sections are
        // listed.
        var offset = 1
        val categ = findCateg()
        rootView?.apply {
            findViewById<View>(R.id.menu_container_categ)
                    .visibility = if (categ != null) View.VISIBLE else View.GONE
            val lblCateg = findViewById<TextView>(R.id.menu_txt_categ)
            lblCateg.text = if (categ != null) categ.nombre else ""
            // Sections are listed only when the current category exists and has some; otherwise
            // every category is listed with a flag telling whether it has sections.
            if (categ != null && !Utils.isNullorEmptyList(categ.lstSecciones)) {
                offset = 2
                for (i in 0 until categ.lstSecciones!!.size) {
                    val seccion = categ.lstSecciones!![i]
                    // Ids join category and section, e.g. category 4 with sections 7 and 9 gives
                    // "4.7" and "4.9".
                    lstMenu.add(ItemMenu(categ.id.toString() + "." + seccion.id, seccion.nombre!!, seccion.bkgUrl))
                }
            } else {
                for (i in 0 until lstCategorias!!.size) {
                    val seccion = lstCategorias!![i]
                    lstMenu.add(ItemMenu(seccion.id.toString(), seccion.nombre, !Utils.isNullorEmptyList(seccion.lstSecciones)))
                }
            }
            val recyclerViewMenu = findViewById<RecyclerView>(R.id.menu_recycler)
            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.orientation = RecyclerView.VERTICAL
            recyclerViewMenu.layoutManager = mLayoutManager
            val menuListAdapter: MenuListAdapter = object : MenuListAdapter(lstMenu, offset) {
                override fun onClick(v: View) {
                    // The adapter stores the item position in the view tag.
                    val pos = v.tag as Int
                    // Item ids are "categ" for categories and "categ.seccion" for sections
                    val params = lstMenu[pos].id.split("\\.".toRegex()).toTypedArray()
                    // A category click opens it in place if it has sections; otherwise its feed is
                    // reported, but only when the feed url is non-empty and a listener is set.
                    if (params.size == 1) {
                        currCateg = Utilities.coarseInt(params[0], 0)
                        val categ2 = findCateg()!!
                        if (!Utils.isNullorEmptyList(categ2.lstSecciones)) {
                            // view is this fragment's root, which exists by the time any click
                            // arrives.
                            loadMenu(view)
                        } else {
                            if (!Utilities.isNullorEmpty(categ2.feedUrl) && listener != null) listener!!.onMenuDialogFragmentItemClick(categ2.id,
                                    categ2.feedUrl, categ2.nombre, 3)
                        }
                    } else if (params.size == 2) {
                        // currCateg still holds the opened category, so findCateg finds the
                        // section's parent; the section is matched by the id after the dot, parsed
                        // with 0 as default.
                        val categ2 = findCateg()
                        var secc: Seccion? = null
                        for (seccion in categ2!!.lstSecciones!!) {
                            if (seccion.id == Utilities.coarseInt(params[1], 0)) {
                                secc = seccion
                                break
                            }
                        }
                        // An id that matches no section reports nothing.
                        if (secc == null) return
                        if (listener != null) listener!!.onMenuDialogFragmentItemClick(secc.id,
                                secc.feedUrl, secc.nombre, 3)
                    }
                }
            }
            recyclerViewMenu.adapter = menuListAdapter
        }
    }

    /**
     * TYPE_PLAY takes the list menu; every other type, TYPE_EI included, takes the tabbed menu.
     */
    internal fun loadMenu(rootView: View?) {
        if (menuType == TYPE_PLAY) loadMenuPlay(rootView) else loadMenuTR(rootView)
    }

    /**
     * Saved state wins over arguments; currCateg is only restored, so a new instance starts at 0.
     */
    private fun loadData(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            currCateg = savedInstanceState.getInt(KEY_CURR_CATEG)
            menuType = savedInstanceState.getInt(KEY_MENU_TYPE)
            lstCategorias = savedInstanceState.getSerializable(KEY_CATEGORIAS) as List<CategoriaSeccion>?
        } else {
            lstCategorias = requireArguments().getSerializable(KEY_CATEGORIAS) as List<CategoriaSeccion>?
            menuType = requireArguments().getInt(KEY_MENU_TYPE)
        }
    }

    private fun init(rootView: View) {
        // The header and back button both go back to the category list by setting currCateg to -1;
        // the safe calls cover layouts that lack these views.
        val rl = rootView.findViewById<RelativeLayout>(R.id.menu_container_categ)
        rl?.setOnClickListener {
            currCateg = -1
            loadMenu(view)
        }
        loadMenu(rootView)
        val back = rootView.findViewById<ImageView>(R.id.menu_btn_back)
        if (back != null) {
            back.setOnClickListener {
                currCateg = -1
                loadMenu(view)
            }
        }
    }

    /**
     * One page per category: TYPE_EI uses the category's seccionesEdicionImpresa list as is, other
     * types build an OpcionMenu holding the id and name of each section.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(childFragmentManager)
        lstCategorias!!.forEach {
            var lstOpciones: MutableList<OpcionMenu> = ArrayList()
            if (menuType == TYPE_EI) {
                if (it.seccionesEdicionImpresa != null) lstOpciones = it.seccionesEdicionImpresa!!
            } else {
                if (it.lstSecciones != null) {
                    it.lstSecciones!!.forEach { s ->
                        val op = OpcionMenu()
                        op.id = s.id
                        op.nombre = s.nombre

                        lstOpciones.add(op)
                    }
                }
            }
            val fragment: ListFragment = ListFragment.Companion.newInstance(lstOpciones, it)
            fragment.setMenuDialogFragmentListener(listener)
            adapter.addFragment(fragment, it.nombre)
        }
        viewPager.adapter = adapter
        // Reopens on the tab stored in the shared companion field.
        viewPager.currentItem = tabSelected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before inflating, because menuType picks the layout.
        loadData(savedInstanceState)
        val rootView = inflater.inflate(if (menuType == TYPE_PLAY) R.layout.content_floating_menu_play else R.layout.content_floating_menu, container, false)
        init(rootView)
        val dialog = dialog!!
        val window = dialog.window
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // Width fills the screen; the final size is set later in onResume.
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            attributes = params
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Example: a portrait tablet of 800x1280 gets 400x960; a landscape tablet of 1280x800 gets
        // 400x600, since both ratios use the height. A phone of 1080x1920 gets 972x1728, because
        // PHONE_WIDTH_RATIO scales both sides.
        val screenWidth = Screen.getWidth(requireActivity())
        val screenHeight = Screen.getHeight(requireActivity())
        if (dialog != null && dialog!!.window != null) {
            if (Screen.isTablet(requireActivity())) {
                if (screenWidth < screenHeight) dialog!!.window!!.setLayout((screenWidth * TABLET_WIDTH_RATIO).toInt(), (screenHeight * TABLET_HEIGHT_RATIO).toInt()) else dialog!!.window!!.setLayout((screenHeight * TABLET_WIDTH_RATIO).toInt(), (screenHeight * TABLET_HEIGHT_RATIO).toInt())
            } else dialog!!.window!!.setLayout((screenWidth * PHONE_WIDTH_RATIO).toInt(), (screenHeight * PHONE_WIDTH_RATIO).toInt())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applies the R.style.DialogAnimation window animations.
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURR_CATEG, currCateg)
        outState.putInt(KEY_MENU_TYPE, menuType)
        // The list is stored as Serializable, so it must be a Serializable implementation.
        outState.putSerializable(KEY_CATEGORIAS, lstCategorias as Serializable?)
        super.onSaveInstanceState(outState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // When a target fragment was set with request code 0, it is cast to EdicionImpresaFragment
        // and told, with code 5, that the menu closed; a target of any other type makes the cast
        // throw.
        if (targetRequestCode == 0 && targetFragment != null) {
            val edicionImpresaFragment = targetFragment as EdicionImpresaFragment
            edicionImpresaFragment.onDismissDialog(5)
        }
    }

    companion object {
        /**
         * Menu type values; any value other than TYPE_PLAY takes the tabbed layout.
         */
        val TYPE_EI = 2
        val TYPE_PLAY = 3
        val TAG: String = MenuDialogFragment::class.java.simpleName

        private const val KEY_MENU_TYPE = "menuType"
        private const val KEY_CATEGORIAS = "categorias"
        private const val KEY_CURR_CATEG = "currCateg"

        /**
         * Type of the menu last created through newInstance, shared by all instances.
         */
        private var lastType = 0
        internal var tabSelected = 0

        private const val TABLET_WIDTH_RATIO = 0.5
        private const val TABLET_HEIGHT_RATIO = 0.75
        private const val PHONE_WIDTH_RATIO = 0.9

        /**
         * A saved tab carries over only between menus of the same type: when the type differs from
         * the previous call, tabSelected goes back to 0.
         */
        fun newInstance(categoriasSecciones: List<CategoriaSeccion>, menuType: Int): MenuDialogFragment {
            val args = Bundle()
            args.putInt(KEY_MENU_TYPE, menuType)
            args.putSerializable(KEY_CATEGORIAS, categoriasSecciones as Serializable)
            val fragament = MenuDialogFragment()
            fragament.arguments = args
            if (lastType != menuType) {
                lastType = menuType
                tabSelected = 0
            }
            return fragament
        }
    }
}
