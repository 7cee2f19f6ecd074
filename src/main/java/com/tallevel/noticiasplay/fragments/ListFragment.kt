/*
 * Shows a vertical, divider-separated list of menu options and turns a tap into a section choice
 * passed to the MenuDialogFragment listener. newInstance puts the option list and category into
 * the arguments, and onCreate reads them back. onCreateView binds the list through
 * RecyclerViewItemsAdapter with a click listener that reads the option id from the tapped view's
 * tag. openSection resolves that id and, when the host is MainActivity, also reports the section
 * to it. A listener must be set through setMenuDialogFragmentListener before taps have any effect.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.adapters.RecyclerViewItemsAdapter
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.OpcionMenu
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Utils

class ListFragment : Fragment() {
    private lateinit var lista: List<OpcionMenu>
    private var listener: MenuDialogFragment.MenuDialogFragmentListener? = null
    private var categoriaSeccion: CategoriaSeccion? = null

    fun setMenuDialogFragmentListener(listener: MenuDialogFragment.MenuDialogFragmentListener?) {
        this.listener = listener
    }

    /**
     * Nothing happens when lista is empty or no listener is set. Regular sections take precedence:
     * if the category has any, the id is looked up among them, and the section's own id, feed URL
     * and name go out with mode 1. Otherwise, if the category has printed-edition sections, the id
     * is looked up in lista, and the category id, a null URL and the option's name go out with
     * mode 2. An id with no match does nothing.
     */
    private fun openSection(context: Context, sectionId: Int) {
        if (!Utils.isNullorEmptyList(lista) && listener != null) {
            if (!Utils.isNullorEmptyList(categoriaSeccion!!.lstSecciones)) {
                val seccion = findOpcionTR(sectionId, categoriaSeccion!!.lstSecciones)
                seccion?.let {
                    (activity as? MainActivity)?.sendInfostatsSeccion(context, it.id)
                    listener!!.onMenuDialogFragmentItemClick(it.id, it.feedUrl, it.nombre, 1)
                }
            } else if (!Utils.isNullorEmptyList(categoriaSeccion!!.seccionesEdicionImpresa)) {
                val opcion = findOpcionImpresa(sectionId)
                opcion?.let {
                    (activity as? MainActivity)?.sendInfostatsSeccion(context, it.id)
                    listener!!.onMenuDialogFragmentItemClick(categoriaSeccion!!.id, null, it.nombre, 2)
                }
            }
        }
    }

    private fun findOpcionTR(id: Int, secciones: List<Seccion>?): Seccion? {
        return secciones!!.find { it.id == id }
    }

    private fun findOpcionImpresa(id: Int): OpcionMenu? {
        return lista.find { it.id == id }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These casts are unchecked, so the arguments must come from newInstance with these types.
        lista = requireArguments().getSerializable(KEY_LISTA) as List<OpcionMenu>
        categoriaSeccion = requireArguments().getSerializable(KEY_CATEG) as CategoriaSeccion?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_list, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        val dividerDecoration = DividerItemDecoration(inflater.context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.line_horizontal_accent, null)
        dividerDecoration.setDrawable(dividerDrawable!!)
        recyclerView.addItemDecoration(dividerDecoration)

        // Each item's tag holds the section id
        val adapterListener = View.OnClickListener { v ->
            val context = v.context
            // The tag must be an Int, since any other type throws ClassCastException here.
            val id = v.tag as Int
            openSection(context, id)
        }
        val adapter = RecyclerViewItemsAdapter(inflater, lista, adapterListener)
        recyclerView.adapter = adapter

        return rootView
    }

    companion object {
        const val KEY_LISTA = "lista"
        const val KEY_CATEG = "keyCateg"

        fun newInstance(lista: List<OpcionMenu>, categoriaSeccion: CategoriaSeccion?): ListFragment {
            val listFragment = ListFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_CATEG, categoriaSeccion)
            // The caller's list must really be an ArrayList, since this cast throws otherwise. It
            // is stored as Serializable and read back in onCreate.
            bundle.putSerializable(KEY_LISTA, lista as ArrayList<OpcionMenu>)
            listFragment.arguments = bundle
            return listFragment
        }
    }
}
