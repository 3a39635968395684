/*
 * Hands a fixed list of DietDetailFragment pages to a FragmentPagerAdapter, which pages through
 * them by index and labels them with two tab titles from string resources.
 */
package com.raltania.diet.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.raltania.diet.DietDetailFragment
import com.walk.steps.mm.R

class DietFragmentPagerAdapter(
    private val context: Context,
    fm: FragmentManager?,
    private val fragments: List<DietDetailFragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * The title array holds two entries, so this lookup works for positions 0 and 1 only.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        val titles = arrayOf(
            context.getString(R.string.diet_detail_tab_today),
            context.getString(R.string.diet_detail_tab_tomorrow)
        )
        return titles[position]
    }

    /**
     * Marks every fragment as user-visible at once, including pages that are not on screen.
     */
    fun showAllFragments() {
        for (fragment in fragments) {
            fragment.userVisibleHint = true
        }
    }

}
