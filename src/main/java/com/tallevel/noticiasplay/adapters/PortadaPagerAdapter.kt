/*
 * Supplies one pager fragment per section and chooses the fragment type by the section's tipop.
 * Item ids combine a generation counter with the position, so swapData invalidates every id and
 * the pager rebuilds all pages. Menu-visibility listeners of PortadaFragment pages are kept in
 * three slots by position.
 */
package com.tallevel.noticiasplay.adapters

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tallevel.noticiasplay.fragments.PortadaFragment
import com.tallevel.noticiasplay.loMasVisto.ui.fragment.LoMasVistoPageFragment
import com.tallevel.content.domain.objects.SeccionLite

class PortadaPagerAdapter(fragment: Fragment, private var lstSeccionLite: List<SeccionLite>?) : FragmentStateAdapter(fragment) {

    private val menus = arrayOfNulls<ActionBar.OnMenuVisibilityListener?>(3)

    private var generation = 0

    fun swapData(lstSeccionLite: List<SeccionLite>?) {
        this.lstSeccionLite = lstSeccionLite
        generation++
        notifyDataSetChanged()
    }

    fun getMenuListener(position: Int): ActionBar.OnMenuVisibilityListener? {
        return menus[position % 3]
    }

    override fun getItemCount() = lstSeccionLite?.size ?: 0

    /**
     * Generation goes in the high 32 bits and position in the low: generation 2, position 5 gives
     * 8589934597.
     */
    override fun getItemId(position: Int): Long = (generation.toLong() shl 32) or position.toLong()

    override fun containsItem(itemId: Long): Boolean =
        (itemId ushr 32) == generation.toLong() && (itemId and 0xFFFFFFFFL) < itemCount

    override fun createFragment(position: Int): Fragment {

        val s = lstSeccionLite!![position]

        // Section types 6 and 9 share LoMasVistoPageFragment. The flag is true only for type 9, and
        // every other type gets a PortadaFragment.
        return if (s.tipop == TIPO_LOMASVISTO || s.tipop == TIPO_LOULTIMO) {
            LoMasVistoPageFragment.newInstance(s.tipop == TIPO_LOULTIMO)
        } else {
            val fragment = PortadaFragment.getInstance(s.id, s.feedUrl as String, true, true)
            // Positions sharing a slot, such as 0 and 3, overwrite each other, and the last one
            // created wins.
            menus[position % 3] = fragment.menuListener
            fragment
        }
    }

    companion object {
        private const val TIPO_LOMASVISTO = 6
        private const val TIPO_LOULTIMO = 9
    }
}
