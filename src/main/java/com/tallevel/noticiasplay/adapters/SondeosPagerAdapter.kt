package com.tallevel.noticiasplay.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * One page per poll question of the older dialogs/SondeosDialogo (ViewPager); the dialog the app
 * shows is sondeos/ui/dialogs/SondeosDialogo with its ViewPager2 adapter.
 */
class SondeosPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
