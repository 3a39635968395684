/*
 * Builds three ViewPager pages, one per meal of the day. Each page inflates a layout, sets its
 * guide text and fills its RecyclerView with that meal followed by a footer placeholder. Pages are
 * keyed by their root view: instantiateItem adds and returns it, isViewFromObject matches on it
 * and destroyItem removes it. The doneEnabled flag is read when each page is created and passed on
 * to that page's DietRecyclerAdapter.
 */
package com.raltania.diet.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.raltania.diet.DietFragment
import com.raltania.diet.entity.res.MealRes
import com.walk.steps.mm.R

import java.util.ArrayList

import unnamed.MealItem

class DietPagerAdapter(private var context: Context?, private var meals: List<MealItem>) :
    PagerAdapter() {
    private var inflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * The count is fixed at three whatever the size of meals, so meals must hold at least three
     * entries for meals[position] to succeed.
     */
    private val pageCount = 3
    lateinit var mainFragment: DietFragment.DietPage
    /**
     * Changing this affects only pages instantiated afterwards, since existing recycler adapters
     * already hold their own copy.
     */
    var doneEnabled = true

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageRoot = inflater!!.inflate(R.layout.diet_inner_page, null)
        val descView = pageRoot.findViewById(R.id.txt_des) as TextView
        when (position) {
            0 -> descView.setText(R.string.diet_breakfast_guide)
            1 -> descView.setText(R.string.diet_lunch_guide)
            2 -> descView.setText(R.string.diet_dinner_guide)
        }
        val meal = meals[position]
        // RecyclerView
        val recyclerView = pageRoot.findViewById(R.id.rv_inner) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        val arrayList = ArrayList<MealItem>()
        arrayList.add(meal)
        // Placed last so that DietRecyclerAdapter treats position 1 as its footer row.
        val footer = MealItem(-1, MealRes("", -1, null))
        arrayList.add(footer)
        // The footer reads totals and type from meal, not from the placeholder.
        recyclerView.adapter = DietRecyclerAdapter(context, arrayList, doneEnabled, meal)
        recyclerView.adapter!!.notifyDataSetChanged()

        container.addView(pageRoot)
        return pageRoot
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val titles = arrayOf(
            context?.getString(R.string.diet_breakfast),
            context?.getString(R.string.diet_lunch),
            context?.getString(R.string.diet_dinner)
        )
        return titles[position]
    }

}
