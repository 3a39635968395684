/*
 * Holds the subscription-guide AB settings. parseJSON fills the fields from a config object,
 * falling back to a default for each key, and the query methods turn those values into decisions.
 * A value of 2 means a switch is closed. Entrance banners are closed either by their switch or by
 * a count per type in countStorage, which recordVipEntrance increments under the same key. The
 * shared bean is looked up in BeanCache under key 0.
 */
package com.galdedor.subs

import com.snail.utilsdk.LogUtil
import com.st.basesdk.ab.JsonBean
import org.json.JSONObject
import unnamed.AppDataManager
import unnamed.BeanCache

/**
 * 订阅引导AB配置
 */
class SubsGuideABBean : JsonBean {
    var userTraceId:Int = -1
    var dInterval = 0//自动关闭间隔
    var dMaxCount = 0//一次自动最大次数
    var dInAppTimes = 0//应用内弹出
    var dBackTimes = 0//后台拉起

    var dInAppSwitch = 1//应用内自动开关
    var dPlanSwitch = 1//进入计划自动开关
    var dAdSwitch = 1//进入广告自动开关

    var bPlanSwitch = 1//进入计划进入vip开关
    var bAdSwitch= 1//进入广告进入vip开关
    var bReportSwitch = 1//进入报告进入vip开关
    var bSetSwitch = 1//进入设置进入vip开关
    var bDaysCount = 3//每天每个入口次数限制
    var bSetCount = 3//设置每天次数限制

    var questionSwitch = 2//调查问卷开关
    var questionUserType = 1 //问卷使用人群类型

    var dySwitch = 1
    var wadSwitch = 2//无广告模式开关

    var freeFinishTime = 1//无广告模式试用时间
    var adFinishTime = 1//广告模式试用时间

    var installTimeLong:Int = 9999//安装时长
    var pushTime = 20//默认推送时间
    var pushId = 10001

    var adSwitch = 2

    var installTimeLong2 = 6

    var adSwtich2 = 2

    var advancedStyle = 1 //高级页面样式开关

    companion object {
        const val LOCAL_PUSH_CLOSE = 9999
        /**
         * These are the entrance types for the daily count check: plan, ad and report share
         * bDaysCount, while set uses bSetCount.
         */
        const val B_DAYS_PLAN = 0
        const val B_DAYS_AD = 1
        const val B_REPORT = 2
        const val B_SET = 3

        val instance: SubsGuideABBean
            get() {
                // On a miss, a fresh default bean is made and returned without being stored, so
                // each miss yields new defaults.
                var bean = BeanCache.getInstance().get(0, SubsGuideABBean::class.java)
                if (bean == null) {
                    bean = SubsGuideABBean()
                    BeanCache.getInstance().remove(0)
                }
                return bean
            }

        @JvmStatic
        fun getAbBean():SubsGuideABBean {
            return instance
        }
    }

    private var jsonObject: JSONObject? = null

    override fun parseJSON(jsonObject: JSONObject?) {
        // Null or empty input keeps every field and the saved jsonObject as they were.
        if (jsonObject == null || jsonObject.length() <= 0) {
            return
        }
        // This is kept so toJSON can return the last accepted object; before any parse it returns
        // null.
        this.jsonObject = jsonObject
        // A key that is absent or not numeric takes the second argument of optInt.
        userTraceId = jsonObject.optInt("user_trace_id", 0)
        dInterval = jsonObject.optInt("d_interval", 0)
        dMaxCount = jsonObject.optInt("d_max_count", 0)
        dInAppTimes = jsonObject.optInt("d_inapp_times", 0)
        dBackTimes = jsonObject.optInt("d_back_times", 0)
        dInAppSwitch = jsonObject.optInt("d_inapp_switch", 1)
        dPlanSwitch = jsonObject.optInt("d_plan_switch", 1)
        dAdSwitch = jsonObject.optInt("d_ad_switch", 1)
        bPlanSwitch = jsonObject.optInt("b_plan_switch", 1)
        bAdSwitch = jsonObject.optInt("b_ad_switch", 1)
        bReportSwitch = jsonObject.optInt("b_report_switch", 1)
        bSetSwitch = jsonObject.optInt("b_set_switch", 1)
        bDaysCount = jsonObject.optInt("b_days_max", 3)
        bSetCount = jsonObject.optInt("b_set_max", 3)
        questionSwitch = jsonObject.optInt("question_switch", 2)
        questionUserType = jsonObject.optInt("question_usage_type", 1)

        dySwitch = jsonObject.optInt("dy_switch", 1)
        wadSwitch = jsonObject.optInt("wad_switch", 2)

        freeFinishTime = jsonObject.optInt("free_finish_swtich", 1)
        adFinishTime = jsonObject.optInt("ad_finish_swtich", 1)

        installTimeLong2 = jsonObject.optInt("install_time_long2", 6)
        adSwtich2 = jsonObject.optInt("ad_swtich2", 2)

        installTimeLong = jsonObject.optInt("install_time_long", 9999)
        pushTime = jsonObject.optInt("push_time", 20)
        pushId = jsonObject.optInt("push_id", 10001)

        adSwitch = jsonObject.optInt("ad_swtich", 1)

        advancedStyle = jsonObject.optInt("advanced_style", 1) //1-正常样式，2-高级样式

        if (LogUtil.isDebug()) {
            LogUtil.d("SubsGuideMgr", "entrance data:$jsonObject")
        }

    }

    fun isBannerClose(entranceType: Int, dayCount: Int): Boolean {
        // A switch value of 2 closes the banner at once; otherwise the second argument selects the
        // stored count and the limit in isBannerOverCount.
        return if (isSwitchClose(entranceType)) {
                true
            } else {
                isBannerOverCount(dayCount)
            }
    }

    /**
     * Any value other than 2, including 0 or a negative number, counts as open.
     */
    fun isSwitchClose(switchValue: Int):Boolean {
        return switchValue == 2
    }

    /**
     * 每天入口次数限制
     */
    private fun isBannerOverCount(entranceType: Int): Boolean {
        val keyTimes = "key_vip_entrance_day_count$entranceType"

        // A missing key is first written as 0 before it is read.
        if (!AppDataManager.hasKey(keyTimes, true)) {
            AppDataManager.getInstance().countStorage.putInt(keyTimes, 0)
        }
        val count = AppDataManager.getInstance().countStorage.getInt(keyTimes, 0)

        // Any unknown type always counts as over the limit. For example, with
        // bDaysCount 3 and a stored count of 3, plan, ad and report are over.
        return when (entranceType) {
            B_DAYS_PLAN, B_DAYS_AD, B_REPORT -> count >= bDaysCount
            B_SET -> count >= bSetCount
            else -> true
        }
    }

    fun isFreeMode():Boolean {
        // Free mode is on only when dySwitch holds the closed value 2; the default of 1 leaves it
        // off.
        return isSwitchClose(dySwitch)
    }

    /**
     * 是否开启高级样式
     *
     * @return true则开启新样式，反之不开
     */
    fun isNewStyle():Boolean {
        return advancedStyle == 2
    }

    /**
     * Returns the stored input, not the current field values, so a field changed after parsing is
     * not reflected here.
     */
    override fun toJSON(): JSONObject? {
        return jsonObject
    }

}
