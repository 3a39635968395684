/*
 * Serves a fixed list of prebuilt ImageViews to a ViewPager, adding a page's view to the container
 * when it is needed and removing it when the pager drops it.
 */
package com.galdedor.subs

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class ImagePagerAdapter(private val views: List<ImageView>) : PagerAdapter() {

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    // The ImageView itself is the page key that instantiateItem returns, so plain equality
    // identifies it.
    return view == obj
  }

  override fun getCount(): Int {
    return views.size
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    container.addView(views[position])
    return views[position]
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    container.removeView(views[position])
  }
}
