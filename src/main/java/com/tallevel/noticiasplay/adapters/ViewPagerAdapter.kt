/*
 * Pager adapter backed by two parallel lists, fragments and titles, filled in order by
 * addFragment; position n maps to the nth fragment and nth title, and only the current page is
 * resumed.
 */
package com.tallevel.noticiasplay.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tallevel.noticiasplay.fragments.ListFragment

/**
 * fm must not be null, since the non-null assertion throws at construction.
 */
class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
    private val mFragmentTitleList: ArrayList<String> = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitleList[position]
    }

    /**
     * Adding both entries together keeps the two lists the same length, so a position valid for
     * getItem is valid for getPageTitle.
     */
    fun addFragment(fragment: ListFragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }
}
