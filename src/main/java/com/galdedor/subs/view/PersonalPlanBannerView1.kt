/*
 * A banner view that reports banner type 1 and, when its action fires, opens the subscription
 * screen with a plan position string chosen from the banner's placement name.
 */
package com.galdedor.subs.view

import android.content.Context
import android.util.AttributeSet

import com.galdedor.subs.SubsActivity1

/**
 * 个人计划banner
 */
class PersonalPlanBannerView1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                               defStyleAttr: Int = 0) : BaseBannerView1(context, attrs, defStyleAttr) {

    fun getDefaultMode(): Int {
        return 1
    }

    override fun getBannerType(): Int {
        return getDefaultMode()
    }

    /**
     * 根据banner所在位置打开订阅页
     */
    fun openPlanPage() {
        val name = bannerName ?: return
        // Only the three known placement names map to a position; a null name or any other name
        // returns without opening anything.
        val planPos = when (name) {
            "set" -> "b_me_plan"
            "training_list" -> "b_days_plan"
            "report" -> "b_report_plan"
            else -> return
        }
        SubsActivity1.start(context, planPos)
    }

    override fun performAction() {
        openPlanPage()
    }

}
