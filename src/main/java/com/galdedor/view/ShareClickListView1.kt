/*
 * Lays out up to four share targets as image slots and forwards each tap to a listener with the
 * matching ShareBean. When inflation finishes, buildBeans collects up to three apps, first from
 * ShareUtil's preferred packages and then from the queried share apps. It always appends a fixed
 * "more" entry last. bindViews then fills the slots in list order and hides the unused ones, so
 * the list holds one to four beans and slot i maps to beanList[i]. setListener must be called
 * before any tap, because onClick dereferences the listener with !!.
 */
package com.galdedor.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.galdedor.utils.AppUtils
import com.walk.steps.mm.R
import unnamed.ShareBean
import unnamed.ShareUtil

class ShareClickListView1(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnClickListener {
    private lateinit var firstView: ImageView
    private lateinit var secondView: ImageView
    private lateinit var thirdView: ImageView
    private lateinit var fourthView: ImageView
    private lateinit var beanList: List<ShareBean>
    private var listener: OnShareItemListener? = null
    private val maxCount = 4
    private var showCount = maxCount

    interface OnShareItemListener {
        fun onItemClick(bean: ShareBean?)
    }

    fun setListener(listener: OnShareItemListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The beans must exist before bindViews, which reads beanList to choose icons and
        // visibility.
        loadBeans()
        bindViews()
    }

    private fun loadBeans() {
        beanList = buildBeans()
    }

    private fun bindViews() {
        firstView = findViewById<ImageView>(R.id.img_1)
        secondView = findViewById<ImageView>(R.id.img_2)
        thirdView = findViewById<ImageView>(R.id.img_3)
        fourthView = findViewById<ImageView>(R.id.img_more)
        firstView.setOnClickListener(this)
        secondView.setOnClickListener(this)
        thirdView.setOnClickListener(this)
        fourthView.setOnClickListener(this)
        // Only sizes 1 to 4 can occur, because buildBeans adds at most three apps plus the "more"
        // entry.
        when (beanList.size) {
            4 -> {
                firstView.setImageDrawable(beanList[0].icon)
                secondView.setImageDrawable(beanList[1].icon)
                thirdView.setImageDrawable(beanList[2].icon)
                fourthView.setImageDrawable(beanList[3].icon)
            }
            3 -> {
                fourthView.visibility = View.INVISIBLE
                firstView.setImageDrawable(beanList[0].icon)
                secondView.setImageDrawable(beanList[1].icon)
                thirdView.setImageDrawable(beanList[2].icon)
            }
            2 -> {
                thirdView.visibility = View.INVISIBLE
                fourthView.visibility = View.INVISIBLE
                firstView.setImageDrawable(beanList[0].icon)
                secondView.setImageDrawable(beanList[1].icon)
            }
            1 -> {
                secondView.visibility = View.INVISIBLE
                thirdView.visibility = View.INVISIBLE
                fourthView.visibility = View.INVISIBLE
                firstView.setImageDrawable(beanList[0].icon)
            }
        }
    }

    /**
     * 构造ShareBean
     * 更多按钮固定，取R.drawable.ic_more
     */
    private fun buildBeans(): List<ShareBean> {
        val shareBeans = ShareUtil.queryShareApps(context)
        // Reserves one slot for the "more" entry, which leaves 3 when showCount is 4.
        val canShowMore = showCount - 1
        val whiteBeanList = ArrayList<ShareBean>()
        var index = 0;
        for (pkg in ShareUtil.getSharePackages()) {
            // index advances for every preferred package, installed or not, so only the first
            // three in that list are ever checked. For example, if only the fourth package is
            // installed, nothing is added here.
            if (index++ < canShowMore && AppUtils.isAppInstalled(context, pkg)) {
                val pkgInfo = AppUtils.getPackageInfo(context, pkg)
                if (pkgInfo != null) {
                    whiteBeanList.add(ShareBean.fromPackageInfo(context, pkgInfo))
                }
            }
        }

        if (whiteBeanList.size <= canShowMore) {
            // Tops up from the start of the queried list. One preferred app and five queried apps
            // give two queried beans, plus "more", for four in total. A shorter queried list adds
            // fewer.
            val needMoreApp = canShowMore - whiteBeanList.size
            for (index in 0 until needMoreApp) {
                if (index < shareBeans.size) {
                    val resolveInfo = shareBeans[index]
                    whiteBeanList.add(ShareBean.fromResolveInfo(context, resolveInfo))
                }
            }
        }

        val drawable = resources.getDrawable(R.drawable.ic_more)
        whiteBeanList.add(ShareBean("more", "", drawable, ""))
        return whiteBeanList
    }

    /**
     * Each slot passes the bean at its own index. The fourth slot is visible only when there are
     * four beans.
     */
    override fun onClick(v: View?) {
        if (v == firstView) {
            listener!!.onItemClick(beanList[0])
        } else if (v == secondView) {
            listener!!.onItemClick(beanList[1])
        } else if (v == thirdView) {
            listener!!.onItemClick(beanList[2])
        } else if (v == fourthView) {
            listener!!.onItemClick(beanList[3])
        }
    }
}
