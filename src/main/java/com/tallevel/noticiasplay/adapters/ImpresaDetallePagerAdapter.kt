/*
 * Pages through the articles of one page of a print-edition section with ViewPager2, one
 * ImpresaDetalleFragment per article. The constructor picks the article list, gives each article a
 * thumbnail URL built from the page's urlInteractiva, and fixes the item count. setOverScroll
 * pushes the current value to every live fragment's listener, and new fragments start with the
 * latest value.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.fragments.ImpresaDetalleFragment
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.objects.ImpresaArticulo
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.utilities.Utils

class ImpresaDetallePagerAdapter(
    context: Context?, fm: Fragment, seccionImpresa: ImpresaSeccion?, pageIndex: Int
) : FragmentStateAdapter(fm) {
    private val articulos: List<ImpresaArticulo?>
    private val total: Int
    /**
     * Holds listeners of fragments not yet destroyed: createFragment adds them and the lifecycle
     * observer removes them.
     */
    private val listeners: MutableList<OnOverScrollChangedListener?> = ArrayList()
    private var overScroll = 0

    init {
        val seccion = seccionImpresa ?: ImpresaSeccion()
        // pagePosition lives in the companion, so this overwrites the value shared by every
        // instance.
        pagePosition = pageIndex
        val paginas: MutableList<ImpresaPagina> =
            if (!Utils.isNullorEmptyList(seccion.paginas)) {
                seccion.paginas!!
            } else {
                ArrayList()
            }
        // Use the articles of the selected page, falling back to the first page
        articulos =
            if (paginas.size > pagePosition && paginas[pagePosition]!!.articulos != null) {
                paginas!!.get(pagePosition)!!.articulos!!
            } else if (paginas.size > 0) {
                paginas!!.get(0)!!.articulos ?: ArrayList()
            } else {
                ArrayList()
            }
        this.total = articulos.size
        // The divisor is 2 in portrait or 4 in landscape, plus 2 on tablets. A portrait phone 1080
        // wide gives 540, and a landscape tablet divides by 6.
        val factorWidth = (if (Screen.isPortrait(context!!)) 2 else 4) + if (Screen.isTablet(context)) 2 else 0
        val thumbnailWidth = Screen.getWidth(context) / factorWidth
        val urlThumbnailPage = Utils.getTransformedURL(
            context, if (paginas.size > pagePosition) paginas[pagePosition].urlInteractiva else null,
            null, thumbnailWidth, 0, null
        )
        for (a in articulos) {
            // Every article gets the same URL, that of the selected page.
            a!!.thumbnailUrl = urlThumbnailPage
        }
    }

    fun setOverScroll(overScrollAmount: Int) {
        overScroll = overScrollAmount
        for (l in listeners) {
            l!!.onOverScrollChanged(overScroll)
        }
    }

    override fun getItemCount(): Int {
        return this.total
    }

    override fun createFragment(position: Int): Fragment {
        val bundle = ImpresaDetalleFragment.newInstance(articulos.get(position)!!, position)
        // Seeds the fragment with the latest value, since its listener registers only after
        // creation.
        bundle.overScroll = overScroll
        val listener = bundle.overScrollListener
        listeners.add(listener)
        // Removing it on ON_DESTROY keeps setOverScroll from calling fragments that ViewPager2 has
        // discarded.
        bundle.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                listeners.remove(listener)
            }
        })
        return bundle
    }

    companion object {
        private var pagePosition = 0

        fun setPosition(position: Int) {
            // A negative position leaves the stored value unchanged, e.g. setPosition(-1) keeps 3.
            pagePosition = if (position < 0) pagePosition else position
        }
    }
}
