/*
 * Builds a subscription page with a back control and an image pager. After inflation,
 * onViewCreated wires the back click to the host callback. It then inflates one ImageView for each
 * entry of pageImages, puts them in an ImagePagerAdapter, and hands the pager to the CircleView1
 * in the layout.
 */
package com.galdedor.subs

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.galdedor.subs.view.CircleView1
import com.walk.steps.mm.R

class SubsCommonFragment : SubsBaseFragment() {
    private var viewPager: ViewPager? = null
    private var viewCache: HashMap<Any, Any>? = null
    /**
     * There are three entries, so the pager gets three pages, and each page shows the same
     * launcher image.
     */
    private val pageImages = intArrayOf(R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher)

    private lateinit var backView: ImageButton

    companion object Factory {
        fun create(): SubsCommonFragment {
            return SubsCommonFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subs_common, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is assigned here rather than in onCreateView, so backView must not be read before
        // onViewCreated runs.
        backView = view.findViewById(R.id.subs_back)

        backView.setOnClickListener {
            getCallback()?.onSubscriptionChanged()
        }

        viewPager = view.findViewById(R.id.view_pager)

        val pageViews = ArrayList<ImageView>()

        for (resId in pageImages) {
            // The root of view_user_case must be an ImageView or this cast throws; no parent is
            // given, so the view is not attached here.
            val pageView = LayoutInflater.from(context).inflate(R.layout.view_user_case, null) as ImageView
            pageView.setImageResource(resId)
            pageViews.add(pageView)
        }

        viewPager!!.adapter = ImagePagerAdapter(pageViews)
        val circleView = view.findViewById<View>(R.id.circle_view) as CircleView1
        circleView.bindViewPager(viewPager)
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
