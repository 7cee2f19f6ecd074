/*
 * Adapts a fixed list of already-built fragments to a ViewPager2, one page per list entry, in list
 * order.
 */
package com.tallevel.noticiasplay.sondeos.ui.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SondeosPagerAdapter(fm: Fragment, var fragments: List<Fragment>) : FragmentStateAdapter(fm) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
