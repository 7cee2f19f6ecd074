/*
 * Supplies a ViewPager2 with one ImpresaPaginaFragment per printed page, or one per spread when
 * double mode is on. updateSection loads the pages and picks the mode, and createFragment maps
 * each pager position to page URLs. setOverScroll pushes its value to the listener of every live
 * fragment. Each listener is registered when its fragment is created and dropped when that
 * fragment is destroyed.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.fragments.ImpresaPaginaFragment
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.objects.ImpresaSeccion

class ImpresaPdfPagerAdapter(fragment: Fragment, context: Context, seccion: ImpresaSeccion?): FragmentStateAdapter(fragment) {

    companion object {
        /**
         * This flag lives in the companion object, so every instance of this adapter shares it,
         * and the latest updateSection call overwrites it.
         */
        var isDoble = false
    }

    private val paginas = mutableListOf<ImpresaPagina>()
    private val listeners = mutableListOf<OnOverScrollChangedListener?>()
    private var overScroll = 0
    private val screenWidth: Int
    private val screenHeight: Int
    private var isTabloid = false
    init {
        screenWidth = Screen.getWidth(context)
        screenHeight = Screen.getHeight(context)
        updateSection(context, seccion)
    }

    fun getTotal(): Int {
        // In double mode the first item holds one page and each later item holds a pair. For
        // example, 5 pages give 5/2+1 = 3 items, and 4 pages also give 3 items, the last one
        // holding only index 3.
        return if(isDoble)
            (paginas.size / 2) +1
        else
            paginas.size
    }

    fun setOverScroll(overScroll: Int) {
        this.overScroll = overScroll
        listeners.forEach { it!!.onOverScrollChanged(overScroll) }
    }

    fun updateSection(context: Context, seccion: ImpresaSeccion?) {
        // Double mode needs Screen.isLandscape to be true and a section with joined pages, while
        // isTabloid depends on the section alone.
        val portrait = Screen.isLandscape(context)

        // Once this runs, fragments created earlier no longer receive overscroll updates.
        listeners.clear()
        paginas.clear()
        seccion?.paginas?.forEach {
            paginas.add(it)
        }

        isDoble = portrait && seccion != null && seccion.isPaginasUnidas()
        isTabloid = seccion != null && seccion.isPaginasUnidas()
        notifyDataSetChanged()
    }

    override fun getItemCount() = getTotal()

    override fun createFragment(position: Int): Fragment {
        val fragment = (if(isDoble) {
            // Position p shows indices 2p-1 and 2p, so position 1 shows pages 1 and 2. Position 0
            // shows only index 0, on the right side. An index past the end gives null.
            val pagi = paginas.getOrNull(position * 2 - 1)?.urlPDF
            val pagd = paginas.getOrNull(position * 2)?.urlPDF
            ImpresaPaginaFragment.getInstance(
                if(position > 0) pagi else null,
                pagd,
                isTabloid,
                screenWidth,
                screenHeight
            )
        } else {
            val pag = paginas[position].urlPDF
            ImpresaPaginaFragment.getInstance(
                pag,
                null,
                isTabloid,
                screenWidth,
                screenHeight
            )
        }) as ImpresaPaginaFragment
        // A new fragment starts with the last overscroll value, because setOverScroll only reaches
        // listeners that were already registered.
        fragment.setOverScroll(overScroll)
        val listener = fragment.overScrollListener
        listeners.add(listener)
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners.remove(listener)
        })
        return fragment
    }
}
