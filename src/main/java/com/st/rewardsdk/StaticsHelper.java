/*
 * Builds and sends analytics events for the reward features. Most static methods here pick a name
 * from EventName, attach up to two values under the eb_key1 and eb_key2 keys, and call send on the
 * resulting EventBuilder. Every event, including those from the generic staticEvent path, gets its
 * builder from statics513. statics513 takes the shared SnailStaticsAPI instance and creates it
 * from JiController's context when none exists yet. Timing values are read from the JiController
 * singleton at call time. Check-in helpers read a stored sign_num value through SpUtils, and the
 * app_dr_task helpers take task names from JiImportTask objects.
 */
package com.st.rewardsdk;

import android.text.TextUtils;

import com.snail.statics.SnailStaticsAPI;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.JiImportTask;

import java.util.List;
import java.util.Map;

import unnamed.EventBuilder;
import unnamed.SpUtils;

/**
 * 所有的打点事件
 */
public class StaticsHelper {

    // 一级目录
    public static class Key {
        /**
         * Key names under which event values are attached. The app_dr_task helpers write the same
         * "eb_key1" and "eb_key2" text as literals instead of using these constants, so changing a
         * value here must be matched there to keep all events on the same key names.
         */
        public static final String EB_KEY1 = "eb_key1";
        public static final String EB_KEY2 = "eb_key2";
        public static final String EB_KEY3 = "eb_key3";
    }

    /**
     * Plain int codes one through six, named after their own values.
     */
    public static class EventValue {

        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int FOUR = 4;
        public static final int FIVE = 5;
        public static final int SIX = 6;
    }

    /**
     * @apiDefine Events
     * ### 1、摇奖
     * * turntable_show_subpage
     * * turntable_click_icon
     * * turntable_c_ad_button
     * * turntable_c_ad_show
     * * turntable_c_ad_jump
     * * turntable_c_ad_reward
     * * turntable_c_ad_close
     * * turntable_close_reward_page
     * * turntable_show_reward_page
     * * turntable_gold_reward
     * * turntable_show_myfragments
     * * turntable_earn_rewards
     * * turntable_click_subpage_icon
     * * turntable_click_automatic_switch
     * * turntable_turn
     * <p>
     * ### 2、刮刮乐
     * * scratch_show_subpage
     * * scratch_click_icon
     * * scratch_show_icon
     * * scratch_c_ad_button
     * * scratch_c_ad_show
     * * scratch_c_ad_jump
     * * scratch_c_ad_reward
     * * scratch_c_ad_close
     * * scratch_close_page
     * * scratch_show_page
     * * scratch_gold_reward
     * * scratch_refresh
     * * scratch_end
     * * scratch_start
     * * scratch_distribution
     * * scratch_click_subpage_icon
     * <p>
     * ### 3、玩赚
     * * wanzhuan_click_activity
     * * wanzhuan_show_activity_banner
     * * show_activity_page
     * <p>
     * ### 4、红包奖励
     * * RED_PACKET_CLICK
     * * RED_PACKET_CLOSE
     * * RED_PACKET_REWARD
     * * RED_PACKET_REWARD_CLOSE
     * * RED_PACKET_SHOW
     * <p>
     * ### 5、签到奖励
     * * check_in_show
     * * check_in_double_click
     * * check_in_close
     * <p>
     * ### 6、成就条目奖励
     * * achievement_gold_click
     * * achievement_task_click
     * * achievement_gold_reward
     * <p>
     * ### 7、金币流转
     * * gold_enter_show
     * * gold_enter_click
     * * gold_enter_move
     * * gold_exit
     * <p>
     * ### 8、金币提现
     * * gold_extract_show
     * * gold_extract_click
     * * gold_extract_tips_show
     * * gold_extract_tips_click
     * * gold_extract_tips_close
     * * gold_extract_fail
     * * gold_extract_success
     * * gold_extract_api_c_fail
     * * gold_extract_api_c_success
     * <p>
     * ### 9、通用任务奖励
     * * checkin_gold_reward
     * * checkin_gold_reward_double
     * * general_gold_reward
     * * general_task_click
     * * general_gold_reward_double
     * <p>
     * ### 10、微信登陆
     * * wechat_login_show
     * * wechat_login_click
     * * wechat_login_success
     * * wechat_login_fail
     * * wechat_login_close
     * <p>
     * ### 刮刮乐1随机宝箱金币
     * * arms_random_gold_coin_chest_show
     * * arms_random_gold_coin_chestc_ad_show
     * <p>
     * ### 刮刮乐2随机宝箱金币
     * * rewards_random_gold_coin_chest_show
     * * rewards_random_gold_coin_chestc_ad_show
     * <p>
     * ### 积分墙
     * * cs_show
     * <p>
     * ### app推优-信息流类型【推优】
     * * 1. app_dr_task_need_s
     * * 2. app_dr_task_click
     * * 3. app_dr_task_detail_show
     * * 4. app_dr_task_detail_click
     * * 5. app_dr_task_detail_p_show
     * * 6. app_dr_task_detail_p_y
     * * 7. app_dr_task_detail_p_n
     * * 8. app_dr_task_download_y
     * * 9. app_dr_task_download_n
     * * 10. app_dr_task_install_y
     * * 11. app_dr_task_install_n
     * <p>
     * ### 登陆数据同步
     * * login_data_syn
     * * login_data_syn_success
     * * login_data_syn_fail
     * <p>
     * ### 填充
     * #### 红包对比
     * * show_red_envelope_record 显示，提现记录
     * * click_red_envelope_record_withdraw  点击生成提现记录
     * * show_red_envelope_arrive 到账弹框显示
     * * close_red_envelope_arrive  到账弹框关闭
     * <p>
     * #### 财气冲天
     * * show_caiqichongtian_receive 显示分享领取
     * * show_share_confirm 分享领取按钮点击
     * * click_share_channel 分享渠道按钮点击
     * * DOWN_NEW_YEAR 下载新春福气包
     * * HELP_FRIENDS 帮好友
     * <p>
     * #### 新春埋点
     * * show_new_year 显示页面
     * * click_new_year_icon 点击新春福气包， 1主界面  90找好友界面
     */
    public static class EventName {

        /**
         * Sent by LUCKYGOLD_RADOM_VEDIO_SHOW, which puts the user's total play game time from
         * JiController under eb_key1. The string value, not the constant name, is what reaches the
         * statistics backend.
         */
        public static final String LUCKYGOLD_RADOM_VEDIO_SHOW = "luckygold_radom_vedio_show";

        /**
         * Sent by LUCKYGOLD_SUBTIME_CLICK, which also puts the total play game time from
         * JiController under eb_key1.
         */
        public static final String LUCKYGOLD_SUBTIME_CLICK = "luckygold_subtime_click";

        /**
         * Sent by SCRATCH_CLICK_SUBPAGE_ICON with the caller's int type under eb_key1 and nothing
         * else.
         */
        public static final String SCRATCH_CLICK_SUBPAGE_ICON =
                "scratch_click_subpage_icon";

        /**
         * Sent by SCRATCH_SHOW_SUBPAGE with the caller's int type under eb_key1 and nothing else.
         */
        public static final String SCRATCH_SHOW_SUBPAGE =
                "scratch_show_subpage";

        /**
         * Sent by SCRATCH_CLICK_ICON. Its eb_key1 holds a String platform, while the other scratch
         * helpers pass platforms as int.
         */
        public static final String SCRATCH_CLICK_ICON =
                "scratch_click_icon";

        /**
         * Sent by SCRATCH_SHOW_ICON as a bare event with no key values.
         */
        public static final String SCRATCH_SHOW_ICON =
                "scratch_show_icon";

        /**
         * 刮刮乐任务广告 展示
         * key1 广告平台
         * key2 广告位
         */
        public static final String SCRATCH_C_AD_SHOW =
                "scratch_c_ad_show";

        /**
         * 刮刮乐任务广告 点击
         * key1 广告平台
         * key2 广告位
         */
        public static final String SCRATCH_C_AD_BUTTON =
                "scratch_c_ad_button";

        /**
         * 刮刮乐任务广告 跳转
         * key1 广告平台
         * key2 广告位
         */
        public static final String SCRATCH_C_AD_JUMP =
                "scratch_c_ad_jump";

        /**
         * 刮刮乐任务广告 奖励
         * key1 广告平台
         * key2 广告位
         */
        public static final String SCRATCH_C_AD_REWARD =
                "scratch_c_ad_reward";

        /**
         * 刮刮乐任务广告 关闭
         * key1 广告平台
         * key2 广告位
         */
        public static final String SCRATCH_C_AD_CLOSE =
                "scratch_c_ad_close";

        /**
         * 刮刮乐 关闭页面
         * key1 广告平台
         * key2 广告位[optional]
         */
        public static final String SCRATCH_CLOSE_PAGE =
                "scratch_close_page";

        /**
         * 刮刮乐 展示刮刮乐
         * key1 广告平台
         * key2 广告位[optional]
         */
        public static final String SCRATCH_SHOW_PAGE =
                "scratch_show_page";

        /**
         * 刮刮乐金币奖励
         * key1 金币value
         * key2 广告平台
         */
        public static final String SCRATCH_GOLD_REWARD =
                "scratch_gold_reward";

        /**
         * 刮刮乐页面刷新
         * key1 广告平台
         */
        public static final String SCRATCH_REFRESH =
                "scratch_refresh";

        /**
         * 刮刮乐页面刮完
         * key1 广告平台
         */
        public static final String SCRATCH_END =
                "scratch_end";

        /**
         * 刮刮乐页面点击刮刮起
         * key1 广告平台
         */
        public static final String SCRATCH_START =
                "scratch_start";

        /**
         * 刮刮乐分布
         * key1
         * key2
         */
        public static final String SCRATCH_DISTRIBUTION =
                "scratch_distribution";

        /**
         * Sent by TURNTABLE_SHOW_SUBPAGE with the caller's int type under eb_key1.
         */
        public static final String TURNTABLE_SHOW_SUBPAGE =
                "turntable_show_subpage";

        /**
         * Sent by TURNTABLE_CLICK_ICON with an int ad position under eb_key1.
         */
        public static final String TURNTABLE_CLICK_ICON =
                "turntable_click_icon";

        /**
         * 摇奖任务广告展示  竖屏全屏展示 插屏广告
         * key1 ad_id
         * key2 ad_position
         */
        public static final String TURNTABLE_C_AD_SHOW =
                "turntable_c_ad_show";

        /**
         * 摇奖任务广告点击
         * key1 ad_id
         * key2 ad_position
         */
        public static final String TURNTABLE_C_AD_BUTTON =
                "turntable_c_ad_button";

        /**
         * 摇奖任务广告视频播放完成 （播放完成以后）
         * key1 ad_id
         * key2 ad_position
         */
        public static final String TURNTABLE_C_AD_REWARD =
                "turntable_c_ad_reward";

        /**
         * 摇奖任务广告跳转 点击跳转视频播放
         * key1 ad_id
         * key2 ad_position
         */
        public static final String TURNTABLE_C_AD_JUMP =
                "turntable_c_ad_jump";

        /**
         * 摇奖任务广告点击关闭按钮（竖屏全屏展示 插屏广告）
         * key1 ad_id
         * key2 ad_position
         */
        public static final String TURNTABLE_C_AD_CLOSE =
                "turntable_c_ad_close";

        /**
         * key1 gold_id
         * key2 ad_position
         * 关闭奖励获得页面
         */
        public static final String TURNTABLE_CLOSE_REWARD_PAGE =
                "turntable_close_reward_page";

        /**
         * key1 gold_id
         * key2 ad_position
         * 显示奖励获得页面
         */
        public static final String TURNTABLE_SHOW_REWARD_PAGE =
                "turntable_show_reward_page";

        /**
         * 金币奖励
         * key1 金币数量
         * key2 金币获益类型
         */
        public static final String TURNTABLE_GOLD_REWARD =
                "turntable_gold_reward";

        /**
         * 展示奖励获得页面和再次转动页面
         */
        public static final String TURNTABLE_SHOW_MYFRAGMENTS =
                "turntable_show_myfragments";

        /**
         * 获得最终点确按钮
         */
        public static final String TURNTABLE_EARN_REWARDS =
                "turntable_earn_rewards";

        /**
         * 点击icon 子界面
         * key1 统计用户点击
         */
        public static final String TURNTABLE_CLICK_SUBPAGE_ICON =
                "turntable_click_subpage_icon";

        /**
         * key1 用户点击自动切换还是手动切换，有代表点击选中，没有代表点击复选。，1选中 2复选
         */
        public static final String TURNTABLE_CLICK_AUTOMATIC_SWITCH =
                "turntable_click_automatic_switch";

        /**
         * key1 true为1，false为2
         */
        public static final String TURNTABLE_TURN =
                "turntable_turn";

        // *************** 玩赚强奖励 start
        // *************

        /**
         * 玩赚
         * 点击活动
         * key1 ad_position
         * key2 name
         */
        public static final String WANZHUAN_CLICK_ACTIVITY =
                "wanzhuan_click_activity";

        /**
         * 展示活动栏目
         * key1 ad_position
         */
        public static final String WANZHUAN_SHOW_ACTIVITY_BANNER =
                "wanzhuan_show_activity_banner";

        /**
         * ad_position ACTIVITY_AD
         */
        public static final String SHOW_ACTIVITY_PAGE =
                "show_activity_page";

        // ************* 玩赚强奖励 end *************

        // ************* 红包奖励 start
        // *************

        // key1 距进入游戏X秒
        public static final String RED_PACKET_SHOW =
                "red_packet_show";

        // key1 距进入游戏X秒
        public static final String RED_PACKET_CLICK =
                "red_packet_click";

        // key1 距进入游戏X秒
        public static final String RED_PACKET_CLOSE =
                "red_packet_close";

        // key1 距进入游戏X秒
        public static final String RED_PACKET_REWARD =
                "red_packet_reward";

        // key1 距进入游戏X秒
        public static final String RED_PACKET_REWARD_CLOSE =
                "red_packet_reward_close";

        // ************* 红包奖励 end *************


        // ************* 签到奖励 start
        // *************

        // key1 第X天
        public static final String CHECK_IN_SHOW =
                "check_in_show";

        // key1 第X天
        public static final String CHECK_IN_DOUBLE_CLICK =
                "check_in_double_click";

        // key1 第X天
        public static final String CHECK_IN_CLOSE =
                "check_in_close";

        // ************* 签到奖励 end *************


        // ************* 成就条目奖励 start
        // *************

        // key1 achievement_id
        public static final String ACHIEVEMENT_GOLD_CLICK =
                "achievement_gold_click";

        // key1 completed_time
        public static final String ACHIEVEMENT_TASK_CLICK =
                "achievement_task_click";

        // key1 achievement_id key1 value
        public static final String ACHIEVEMENT_GOLD_REWARD =
                "achievement_gold_reward";

        // ************* 成就条目奖励 end *************


        // ************* 金币流转 start
        // *************

        // 注：距离进入游戏X秒的功能是指，用户稳定体验游戏多久。（并非app体验时间，若用户从后台切换到前台，事件重新计时）
        // key1 距进入游戏X秒
        public static final String GOLD_ENTER_SHOW =
                "gold_enter_show";

        // key1 距进入游戏X秒
        public static final String GOLD_ENTER_CLICK =
                "gold_enter_click";

        // key1 距进入游戏X秒
        public static final String GOLD_ENTER_MOVE =
                "gold_enter_move";

        // key1 上一个页面距离停留 X秒
        // key2 用户在金币产出页面停留X秒
        public static final String GOLD_EXIT =
                "gold_exit";

        // ************* 金币流转 end *************


        // ************* 金币提现 start
        // *************

        // key1 距进入游戏X秒
        // key2 用户在金币产出页面停留X秒
        // key3 withdraw_origin
        public static final String GOLD_EXTRACT_SHOW =
                "gold_extract_show";

        // key1 距进入游戏X秒
        // key2 withdraw_origin
        public static final String GOLD_EXTRACT_CLICK =
                "gold_extract_click";

        // key1 提现金额
        // key2 提现类型 只有三种 alipay wxpay huafei
        public static final String GOLD_EXTRACT_FAIL =
                "gold_extract_fail";

        // key1 提现金额
        // key2 提现类型 只有三种 alipay wxpay huafei
        public static final String GOLD_EXTRACT_SUCCESS =
                "gold_extract_success";

        // key1 提现金额
        // key2 提现类型 只有三种 alipay wxpay huafei
        public static final String GOLD_EXTRACT_API_C_FAIL =
                "gold_extract_api_c_fail";

        // key1 提现金额
        // key2 提现类型 只有三种 alipay wxpay huafei
        public static final String GOLD_EXTRACT_API_C_SUCCESS =
                "gold_extract_api_c_success";

        // key1 提现金额
        public static final String GOLD_EXTRACT_TIPS_SHOW =
                "gold_extract_tips_show";

        // key1 提现金额
        public static final String GOLD_EXTRACT_TIPS_CLICK =
                "gold_extract_tips_click";

        // key1 提现金额
        public static final String GOLD_EXTRACT_TIPS_CLOSE =
                "gold_extract_tips_close";

        // ************* 金币提现 end *************


        // ************* 通用任务 start
        // *************

        // key1 gold_value 任务获得金币数值，如:50
        // key2 task_name 卡片名，如:好友福利,绑定手机号.
        public static final String GENERAL_GOLD_REWARD_DOUBLE =
                "general_gold_reward_double";

        // key1 gold_value 任务获得金币数值，如:50
        // key2 task_name 卡片名，如:好友福利,绑定手机号.
        public static final String GENERAL_GOLD_REWARD =
                "general_gold_reward";

        // key1 距进入游戏X秒
        // key2 task_name
        public static final String GENERAL_TASK_CLICK =
                "general_task_click";

        // ************* 通用任务 end *************

        // ************* 签到任务 start
        // *************

        // key1 金币值
        // key2 第X天任务
        public static final String CHECKIN_GOLD_REWARD_DOUBLE =
                "checkin_gold_reward_double";

        // key1 金币值
        // key2 第X天任务
        public static final String CHECKIN_GOLD_REWARD =
                "checkin_gold_reward";

        // ************* 签到任务 end *************

        // ************* 微信登录 start
        // *************

        // key1 登陆时间
        public static final String LOGIN_DATA_SYN =
                "login_data_syn";

        // key1 登陆时间
        public static final String LOGIN_DATA_SYN_SUCCESS =
                "login_data_syn_success";

        // key1 登陆时间
        public static final String LOGIN_DATA_SYN_FAIL =
                "login_data_syn_fail";

        // key1 距进入游戏X秒
        public static final String WECHAT_LOGIN_SHOW =
                "wechat_login_show";

        // key1 距进入游戏X秒
        public static final String WECHAT_LOGIN_CLICK =
                "wechat_login_click";

        // key1 距进入游戏X秒
        public static final String WECHAT_LOGIN_SUCCESS =
                "wechat_login_success";

        // key1 距进入游戏X秒
        public static final String WECHAT_LOGIN_FAIL =
                "wechat_login_fail";

        // key1 距进入游戏X秒
        public static final String WECHAT_LOGIN_CLOSE =
                "wechat_login_close";

        // ************* 微信登录 end *************

        // ************* 刮刮乐1显示宝箱金币 start
        // ****************

        // ************* 刮刮乐2显示宝箱金币 start
        // ****************

        public static final String ARMS_RANDOM_GOLD_COIN_CHEST_SHOW =
                "arms_random_gold_coin_chest_show";
        public static final String ARMS_RANDOM_GOLD_COIN_CHESTC_AD_SHOW =
                "arms_random_gold_coin_chestc_ad_show";

        public static final String REWARDS_RANDOM_GOLD_COIN_CHEST_SHOW =
                "rewards_random_gold_coin_chest_show";
        public static final String REWARDS_RANDOM_GOLD_COIN_CHESTC_AD_SHOW =
                "rewards_random_gold_coin_chestc_ad_show";

        // ************* 开屏积分墙 start
        // *************

        public static final String CS_SHOW = "cs_show";

        // ************* 融合类型的广告 start *********************

        // app推优-信息流类型【推优】app_dr_task_need_s 让用户感觉自己可以去刷一些东西
        // key1 task_name
        public static final String app_dr_task_need_s =
                "app_dr_task_need_s";

        // app推优-信息流类型【推优】app_dr_task_click 点击进入app推优任务
        // key1 task_name
        // key2 location
        public static final String app_dr_task_click =
                "app_dr_task_click";

        // app推优-信息流类型【推优】app_dr_task_detail_show 展示app推优详情
        // key1 task_name
        // key2 location
        public static final String app_dr_task_detail_show =
                "app_dr_task_detail_show";

        // app推优-信息流类型【推优】app_dr_task_detail_click detail_type 0 关闭 1 下载
        // key1 task_name
        // key2 detail_type
        public static final String app_dr_task_detail_click =
                "app_dr_task_detail_click";

        // app推优-弹窗类型【有推荐位】app_dr_task_detail_p_show 弹窗app推优详情
        // key1 task_name
        public static final String app_dr_task_detail_p_show =
                "app_dr_task_detail_p_show";

        // app推优-弹窗类型【有推荐位】app_dr_task_detail_p_y 弹窗app推优详情点击下载
        public static final String app_dr_task_detail_p_y =
                "app_dr_task_detail_p_y";

        // app推优-弹窗类型【有推荐位】app_dr_task_detail_p_n 弹窗app推优详情点击取消
        public static final String app_dr_task_detail_p_n =
                "app_dr_task_detail_p_n";

        // app推优-信息流类型【推优】app_dr_task_download_y 成功进入2717
        public static final String app_dr_task_download_y =
                "app_dr_task_download_y";

        // app推优-信息流类型【推优】app_dr_task_download_n 点击应用宝下载
        // key1 task_name
        public static final String app_dr_task_download_n =
                "app_dr_task_download_n";

        // app推优-信息流类型【推优】app_dr_task_install_y 成功安装
        // key1 task_name
        public static final String app_dr_task_install_y =
                "app_dr_task_install_y";

        // app推优-信息流类型【推优】app_dr_task_install_n 没有成功安装【抛出错误code】
        // key1 task_name
        // key2 error_code
        public static final String app_dr_task_install_n =
                "app_dr_task_install_n";

        // *************** 融合类型的广告 end *********************

        // *************** 红包优化 *********************

        // 显示，提现记录
        public static final String SHOW_RED_ENVELOPE_RECORD =
                "show_red_envelope_record";

        // 点击生成提现记录
        public static final String CLICK_RED_ENVELOPE_RECORD_WITHDRAW =
                "click_red_envelope_record_withdraw";

        // 到账弹框显示
        public static final String SHOW_RED_ENVELOPE_ARRIVE =
                "show_red_envelope_arrive";

        // 到账弹框关闭
        public static final String CLOSE_RED_ENVELOPE_ARRIVE =
                "close_red_envelope_arrive";

        // *************** 红包优化 *********************

        // *************** 财气冲天 *********************

        // 显示分享领取
        public static final String SHOW_CAIQICHONGTIAN_RECEIVE =
                "show_caiqichongtian_receive";

        // 分享领取按钮点击
        public static final String SHOW_SHARE_CONFIRM =
                "show_share_confirm";

        // 分享渠道按钮点击
        public static final String CLICK_SHARE_CHANNEL =
                "click_share_channel";

        // 下载新春福气包
        public static final String DOWN_NEW_YEAR =
                "DOWN_NEW_YEAR";

        // 帮好友
        public static final String HELP_FRIENDS =
                "HELP_FRIENDS";

        // *************** 财气冲天 *********************


        // *************** 新春埋点 *********************

        // 显示页面
        public static final String SHOW_NEW_YEAR =
                "show_new_year";

        // 点击新春福气包
        public static final String CLICK_NEW_YEAR_ICON =
                "click_new_year_icon";

        // *************** 新春埋点 *********************
    }

    /**
     * @param type 1领取 1倍 2领取 2倍
     */
    public static void SCRATCH_CLICK_SUBPAGE_ICON(int type) {
        // Puts the type unchanged under eb_key1. No range check is made, so any int the caller
        // passes, 0 included, is reported as is.
        statics513(EventName.SCRATCH_CLICK_SUBPAGE_ICON)
                .put(Key.EB_KEY1, type).send();
    }

    /**
     * @param type 1领取 1倍显示 2领取 2倍显示
     */
    public static void SCRATCH_SHOW_SUBPAGE(int type) {
        // Same one-value shape as SCRATCH_CLICK_SUBPAGE_ICON: the int type goes under eb_key1 with
        // no check.
        statics513(EventName.SCRATCH_SHOW_SUBPAGE)
                .put(Key.EB_KEY1, type).send();
    }

    /**
     * The platform is put under eb_key1 as the String given. This differs from the int platform
     * values the other scratch helpers send.
     */
    public static void SCRATCH_CLICK_ICON(String adPlatform) {
        statics513(EventName.SCRATCH_CLICK_ICON)
                .put(Key.EB_KEY1, adPlatform).send();
    }

    /**
     * Sends only the event name; nothing is put on the builder before send.
     */
    public static void SCRATCH_SHOW_ICON() {
        statics513(EventName.SCRATCH_SHOW_ICON).send();
    }

    /**
     * @param adPlatform int类型，广告平台
     * @param adPosition int类型，广告位
     */
    public static void SCRATCH_C_AD_BUTTON(int adPlatform, int adPosition) {
        // Both values are always attached, even when adPosition is 0. SCRATCH_CLOSE_PAGE and
        // SCRATCH_SHOW_PAGE drop a zero position instead.
        statics513(EventName.SCRATCH_C_AD_BUTTON)
                .put(Key.EB_KEY1, adPlatform)
                .put(Key.EB_KEY2, adPosition)
                .send();
    }

    /**
     * @param adPlatform int类型，广告平台
     * @param adPosition int类型，广告位
     */
    public static void SCRATCH_CLOSE_PAGE(int adPlatform, int adPosition) {
        // The builder is kept in a local so that the eb_key2 put can depend on a condition, which
        // the one-chain style used elsewhere cannot express.
        EventBuilder eventBuilder = statics513(EventName.SCRATCH_CLOSE_PAGE);
        eventBuilder.put(Key.EB_KEY1, adPlatform);
        // Example: adPlatform 3 with adPosition 0 sends only eb_key1=3; adPlatform 3 with
        // adPosition 5 sends eb_key1=3 and eb_key2=5. Only exactly 0 is dropped, so negative
        // positions are still sent.
        if (adPosition != 0) {
            // 广告位为 0 时不上报第二关键词
            eventBuilder.put(Key.EB_KEY2, adPosition);
        }
        // send is called once every put is done, so the optional eb_key2 is added before the event
        // goes out.
        eventBuilder.send();
    }

    /**
     * @param adPlatform int类型，广告平台
     * @param adPosition int类型，广告位
     */
    public static void SCRATCH_SHOW_PAGE(int adPlatform, int adPosition) {
        // Follows the same zero-position rule as SCRATCH_CLOSE_PAGE: the platform is always under
        // eb_key1, and eb_key2 appears only for a non-zero position.
        EventBuilder eventBuilder = statics513(EventName.SCRATCH_SHOW_PAGE);
        eventBuilder.put(Key.EB_KEY1, adPlatform);
        if (adPosition != 0) {
            // 广告位为 0 时不上报第二关键词
            eventBuilder.put(Key.EB_KEY2, adPosition);
        }
        eventBuilder.send();
    }

    /**
     * @param value      金币数量
     * @param adPlatform 广告平台
     */
    public static void SCRATCH_GOLD_REWARD(int value, int adPlatform) {
        // The gold amount goes under eb_key1 and the platform under eb_key2. Here the platform is
        // in the second slot, not the first as in SCRATCH_C_AD_BUTTON.
        statics513(EventName.SCRATCH_GOLD_REWARD)
                .put(Key.EB_KEY1, value)
                .put(Key.EB_KEY2, adPlatform).send();
    }

    /**
     * @param adPlatform 广告平台
     */
    public static void SCRATCH_REFRESH(int adPlatform) {
        // Only the platform is sent, under eb_key1.
        statics513(EventName.SCRATCH_REFRESH)
                .put(Key.EB_KEY1, adPlatform).send();
    }

    /**
     * @param adPlatform 广告平台
     */
    public static void SCRATCH_END(int adPlatform) {
        // Only the platform is sent, under eb_key1, same shape as SCRATCH_REFRESH.
        statics513(EventName.SCRATCH_END)
                .put(Key.EB_KEY1, adPlatform).send();
    }

    /**
     * @param adPosition ad_position 广告位key
     */
    public static void SCRATCH_START(int adPosition, int adPosition2) {
        // Both parameters are sent unchanged as eb_key1 and eb_key2. Neither is dropped when it is
        // 0.
        statics513(EventName.SCRATCH_START)
                .put(Key.EB_KEY1, adPosition)
                .put(Key.EB_KEY2, adPosition2)
                .send();
    }

    /**
     * @param adPlatform 广告平台
     */
    public static void SCRATCH_DISTRIBUTION(int adPlatform, int adPosition) {
        // The platform goes under eb_key1 and the position under eb_key2. Both are always sent,
        // including zeros.
        statics513(EventName.SCRATCH_DISTRIBUTION)
                .put(Key.EB_KEY1, adPlatform)
                .put(Key.EB_KEY2, adPosition)
                .send();
    }


    /**
     * @param type 1领取 1倍 2领取 2倍
     */
    public static void TURNTABLE_SHOW_SUBPAGE(int type) {
        // The type is sent unchanged under eb_key1, mirroring SCRATCH_SHOW_SUBPAGE for the
        // turntable.
        statics513(EventName.TURNTABLE_SHOW_SUBPAGE)
                .put(Key.EB_KEY1, type).send();
    }

    public static void TURNTABLE_CLICK_ICON(int adPosition) {
        // Only the int ad position is attached, under eb_key1.
        statics513(EventName.TURNTABLE_CLICK_ICON)
                .put(Key.EB_KEY1, adPosition).send();
    }

    /**
     * 摇奖任务广告点击按钮
     *
     * @param adPlatform int类型，广告平台
     * @param adPosition int类型，广告位
     */
    public static void TURNTABLE_C_AD_BUTTON(int adPlatform, int adPosition) {
        // Applies the zero-position rule. For example, adPlatform 2 and adPosition 0 send only
        // eb_key1=2.
        EventBuilder eventBuilder = statics513(EventName.TURNTABLE_C_AD_BUTTON);
        eventBuilder.put(Key.EB_KEY1, adPlatform);
        if (adPosition != 0) {
            // 广告位为 0 时不上报第二关键词
            eventBuilder.put(Key.EB_KEY2, adPosition);
        }
        eventBuilder.send();
    }

    /**
     * 关闭奖励获得页面
     *
     * @param adPlatform int类型，广告平台
     * @param adPosition int类型，广告位
     */
    public static void TURNTABLE_CLOSE_REWARD_PAGE(int adPlatform, int adPosition) {
        // Same zero-position rule: the platform is always put, and the position is added only when
        // it is non-zero.
        EventBuilder eventBuilder = statics513(EventName.TURNTABLE_CLOSE_REWARD_PAGE);
        eventBuilder.put(Key.EB_KEY1, adPlatform);
        if (adPosition != 0) {
            // 广告位为 0 时不上报第二关键词
            eventBuilder.put(Key.EB_KEY2, adPosition);
        }
        eventBuilder.send();
    }

    /**
     * 显示奖励获得页面
     *
     * @param adPlatform int类型，广告平台
     * @param adPosition int类型，广告位
     */
    public static void TURNTABLE_SHOW_REWARD_PAGE(int adPlatform, int adPosition) {
        // Same zero-position rule as TURNTABLE_CLOSE_REWARD_PAGE, applied to showing the reward
        // page.
        EventBuilder eventBuilder = statics513(EventName.TURNTABLE_SHOW_REWARD_PAGE);
        eventBuilder.put(Key.EB_KEY1, adPlatform);
        if (adPosition != 0) {
            // 广告位为 0 时不上报第二关键词
            eventBuilder.put(Key.EB_KEY2, adPosition);
        }
        eventBuilder.send();
    }

    /**
     * @param value      金币数量
     * @param adPlatform 广告平台
     */
    public static void TURNTABLE_GOLD_REWARD(int value, int adPlatform) {
        // The amount goes under eb_key1 and the platform under eb_key2. Both are always sent, in
        // the same layout as SCRATCH_GOLD_REWARD.
        statics513(EventName.TURNTABLE_GOLD_REWARD)
                .put(Key.EB_KEY1, value)
                .put(Key.EB_KEY2, adPlatform)
                .send();
    }

    public static void TURNTABLE_SHOW_MYFRAGMENTS() {
        // Bare event with no key values.
        statics513(EventName.TURNTABLE_SHOW_MYFRAGMENTS).send();
    }

    public static void TURNTABLE_EARN_REWARDS(int adPlatform) {
        // A single int goes under eb_key1.
        statics513(EventName.TURNTABLE_EARN_REWARDS)
                .put(Key.EB_KEY1, adPlatform)
                .send();
    }

    public static void TURNTABLE_CLICK_SUBPAGE_ICON(int adPlatform) {
        // A single int goes under eb_key1, the same shape as TURNTABLE_EARN_REWARDS.
        statics513(EventName.TURNTABLE_CLICK_SUBPAGE_ICON)
                .put(Key.EB_KEY1, adPlatform)
                .send();
    }

    /**
     * The boolean is mapped to a code before sending: true becomes 1 and false becomes 2. So 0
     * never appears in this field.
     */
    public static void TURNTABLE_CLICK_AUTOMATIC_SWITCH(boolean isAutomatic) {
        statics513(EventName.TURNTABLE_CLICK_AUTOMATIC_SWITCH)
                .put(Key.EB_KEY1, isAutomatic ? 1 : 2)
                .send();
    }

    /**
     * Uses the same mapping as the automatic-switch event: a turn reports 1 when isTurned is true
     * and 2 otherwise.
     */
    public static void TURNTABLE_TURN(boolean isTurned) {
        statics513(EventName.TURNTABLE_TURN)
                .put(Key.EB_KEY1, isTurned ? 1 : 2)
                .send();
    }

    /**
     * Both positions are sent unchanged as eb_key1 and eb_key2, with no zero check.
     */
    public static void SHOW_ACTIVITY_PAGE(int ad_position1, int ad_position2) {
        statics513(EventName.SHOW_ACTIVITY_PAGE)
                .put(Key.EB_KEY1, ad_position1)
                .put(Key.EB_KEY2, ad_position2)
                .send();
    }

    public static void RED_PACKET_REWARD_CLOSE() {
        // eb_key1 comes from getTimePastSinceLauncherActivity, not from the
        // getUserTotalPlayGameTimeLong used by RED_PACKET_SHOW, RED_PACKET_CLICK and
        // RED_PACKET_CLOSE. The red-packet events therefore take their durations from two
        // different sources.
        long duration = JiController.getsInstance()
                .getTimePastSinceLauncherActivity();
        statics513(EventName.RED_PACKET_REWARD_CLOSE)
                .put(Key.EB_KEY1, duration)
                .send();
    }

    public static void RED_PACKET_REWARD() {
        // Uses the same elapsed-since-launcher source as RED_PACKET_REWARD_CLOSE for its single
        // eb_key1 value.
        long duration = JiController.getsInstance()
                .getTimePastSinceLauncherActivity();
        statics513(EventName.RED_PACKET_REWARD)
                .put(Key.EB_KEY1, duration)
                .send();
    }

    public static void GOLD_ENTER_SHOW() {
        // Also reads getTimePastSinceLauncherActivity. GOLD_ENTER_MOVE and GOLD_ENTER_CLICK read
        // total play game time instead.
        long duration = JiController.getsInstance()
                .getTimePastSinceLauncherActivity();
        statics513(EventName.GOLD_ENTER_SHOW)
                .put(Key.EB_KEY1, duration)
                .send();
    }

    /**
     * 随机观看广告界面
     */
    public static void LUCKYGOLD_RADOM_VEDIO_SHOW() {
        // The duration is read from JiController at the moment of each call and sent as the only
        // value, under eb_key1.
        long duration = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.LUCKYGOLD_RADOM_VEDIO_SHOW)
                .put(Key.EB_KEY1, duration)
                .send();
    }

    /**
     * 手风琴减时间
     */
    public static void LUCKYGOLD_SUBTIME_CLICK() {
        // Reads the total play game time fresh on each call and sends it under eb_key1.
        long duration = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.LUCKYGOLD_SUBTIME_CLICK)
                .put(Key.EB_KEY1, duration)
                .send();
    }

    public static void GOLD_EXTRACT_SHOW() {
        // The total play game time is put under eb_key2, and eb_key1 is left unset for this event.
        long stayTime = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.GOLD_EXTRACT_SHOW)
                .put(Key.EB_KEY2, stayTime)
                .send();
    }

    public static void GOLD_EXTRACT_CLICK(double value, String extractOrigin) {
        // The double value goes under eb_key1 exactly as given, and the origin String under
        // eb_key2.
        statics513(EventName.GOLD_EXTRACT_CLICK)
                .put(Key.EB_KEY1, value)
                .put(Key.EB_KEY2, extractOrigin)
                .send();
    }

    /**
     * The gold value is a long here, while GENERAL_GOLD_REWARD takes an int. Both put the task
     * name String under eb_key2.
     */
    public static void GENERAL_GOLD_REWARD_DOUBLE(long value1, String value2) {
        statics513(EventName.GENERAL_GOLD_REWARD_DOUBLE)
                .put(Key.EB_KEY1, value1)
                .put(Key.EB_KEY2, value2)
                .send();
    }

    /**
     * Same layout as GENERAL_GOLD_REWARD_DOUBLE, with an int gold value under eb_key1.
     */
    public static void GENERAL_GOLD_REWARD(int value1, String value2) {
        statics513(EventName.GENERAL_GOLD_REWARD)
                .put(Key.EB_KEY1, value1)
                .put(Key.EB_KEY2, value2)
                .send();
    }

    public static void GENERAL_TASK_CLICK(String value2) {
        // The play time is read first and becomes eb_key1; the caller's task name goes under
        // eb_key2.
        long stayTime = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.GENERAL_TASK_CLICK)
                .put(Key.EB_KEY1, stayTime)
                .put(Key.EB_KEY2, value2)
                .send();
    }

    /**
     * A long value goes under eb_key1 and the int day under eb_key2.
     */
    public static void CHECKIN_GOLD_REWARD_DOUBLE(long value1, int value2) {
        statics513(EventName.CHECKIN_GOLD_REWARD_DOUBLE)
                .put(Key.EB_KEY1, value1)
                .put(Key.EB_KEY2, value2)
                .send();
    }

    /**
     * Same layout as the doubled check-in reward, but with an int value under eb_key1.
     */
    public static void CHECKIN_GOLD_REWARD(int value1, int value2) {
        statics513(EventName.CHECKIN_GOLD_REWARD)
                .put(Key.EB_KEY1, value1)
                .put(Key.EB_KEY2, value2)
                .send();
    }

    /**
     * The current total play game time is the only value, under eb_key1.
     */
    public static void GOLD_ENTER_MOVE() {
        long duration = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.GOLD_ENTER_MOVE)
                .put(Key.EB_KEY1, duration)
                .send();
    }

    /**
     * @param isNotMainAds 1是最外层红包 2是二次红包
     */
    public static void RED_PACKET_SHOW(boolean isNotMainAds) {
        // The play time goes under eb_key1. The boolean becomes eb_key2 with true mapped to 2 and
        // false to 1, the opposite direction from the turntable boolean helpers, where true is 1.
        long duration = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.RED_PACKET_SHOW)
                .put(Key.EB_KEY1, duration)
                .put(Key.EB_KEY2, isNotMainAds ? 2 : 1)
                .send();
    }

    /**
     * @param isNotMainAds 1是最外层红包 2是二次红包
     */
    public static void RED_PACKET_CLICK(boolean isNotMainAds) {
        // Same mapping as RED_PACKET_SHOW: play time under eb_key1, and eb_key2 is 2 when
        // isNotMainAds is true, else 1.
        long duration = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.RED_PACKET_CLICK)
                .put(Key.EB_KEY1, duration)
                .put(Key.EB_KEY2, isNotMainAds ? 2 : 1)
                .send();
    }

    /**
     * @param isNotMainAds 1是最外层红包 2是二次红包
     */
    public static void RED_PACKET_CLOSE(boolean isNotMainAds) {
        // Same mapping as RED_PACKET_SHOW and RED_PACKET_CLICK, for the close action.
        long duration = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.RED_PACKET_CLOSE)
                .put(Key.EB_KEY1, duration)
                .put(Key.EB_KEY2, isNotMainAds ? 2 : 1)
                .send();
    }

    /**
     * Reads the total play game time and sends it under eb_key1. GOLD_ENTER_SHOW uses the
     * since-launcher time instead.
     */
    public static void GOLD_ENTER_CLICK() {
        long duration = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.GOLD_ENTER_CLICK)
                .put(Key.EB_KEY1, duration)
                .send();
    }

    /**
     * @param isDouble 是否是2倍弹框 1
     */
    public static void CHECK_IN_SHOW(boolean isDouble) {
        // eb_key1 is the stored sign_num, read through SpUtils with 0 as the fallback argument.
        // eb_key2 is 2 for the doubled dialog and 1 otherwise. Example: sign_num 3 and isDouble
        // true send eb_key1=3 and eb_key2=2.
        statics513(EventName.CHECK_IN_SHOW)
                .put(Key.EB_KEY1, SpUtils.get("sign_num", 0))
                .put(Key.EB_KEY2, isDouble ? 2 : 1)
                .send();
    }

    /**
     * @param isDouble 是否是2倍弹框 1
     */
    public static void CHECK_IN_DOUBLE_CLICK(boolean isDouble) {
        // Same two values as CHECK_IN_SHOW: the stored sign_num and the 2-or-1 double flag.
        statics513(EventName.CHECK_IN_DOUBLE_CLICK)
                .put(Key.EB_KEY1, SpUtils.get("sign_num", 0))
                .put(Key.EB_KEY2, isDouble ? 2 : 1)
                .send();
    }

    /**
     * @param isDouble 是否是2倍弹框 1
     */
    public static void CHECK_IN_CLOSE(boolean isDouble) {
        // Same two values as CHECK_IN_SHOW, sent for the close action.
        statics513(EventName.CHECK_IN_CLOSE)
                .put(Key.EB_KEY1, SpUtils.get("sign_num", 0))
                .put(Key.EB_KEY2, isDouble ? 2 : 1)
                .send();
    }

    /**
     * An int value goes under eb_key1 and a String under eb_key2, both unchanged.
     */
    public static void ACHIEVEMENT_GOLD_REWARD(int value1, String value2) {
        statics513(EventName.ACHIEVEMENT_GOLD_REWARD)
                .put(Key.EB_KEY1, value1)
                .put(Key.EB_KEY2, value2)
                .send();
    }


    /**
     * Sends the int id under eb_key1 and the String missionId under eb_key2.
     */
    public static void ACHIEVEMENT_GOLD_CLICK(int id, String missionId) {
        long stayTime = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.ACHIEVEMENT_GOLD_CLICK)
                .put(Key.EB_KEY1, id)
                .put(Key.EB_KEY2, missionId)
                .send();
    }

    public static void ACHIEVEMENT_TASK_CLICK(int missionId) {
        // The play time read from JiController becomes eb_key1, and the int missionId goes under
        // eb_key2.
        long stayTime = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();
        statics513(EventName.ACHIEVEMENT_TASK_CLICK)
                .put(Key.EB_KEY1, stayTime)
                .put(Key.EB_KEY2, missionId)
                .send();
    }

    /**
     * eb_key1 is the duration passed in by the caller, and eb_key2 is the total play game time
     * read at the moment of the call.
     */
    public static void GOLD_EXIT(long value1) {
        long stayTime = JiController.getsInstance()
                .getUserTotalPlayGameTimeLong();

        statics513(EventName.GOLD_EXIT)
                .put(Key.EB_KEY1, value1)
                .put(Key.EB_KEY2, stayTime)
                .send();
    }

    /**
     * Common entry point for every event in this class. It returns a fresh builder, and the caller
     * must add its values and call send, or nothing is reported.
     */
    public static EventBuilder statics513(String eventName) {
        SnailStaticsAPI sapi = SnailStaticsAPI.sharedInstance();
        // When no shared instance exists yet, one is created with JiController's context. This
        // lets the first event be tracked without separate setup, but it needs the JiController
        // singleton to already hold a context at that point.
        if (sapi == null) {
            sapi = SnailStaticsAPI.init(JiController.getsInstance().getContext());
        }
        // The event name passed in is handed to trackEvent513, which supplies the builder that all
        // callers fill in.
        return sapi.trackEvent513(eventName);
    }

    /**
     * Synchronized on the StaticsHelper class, so concurrent staticEvent calls build and send one
     * at a time. The typed helpers above are not synchronized and are not held back by this lock.
     */
    public static synchronized void staticEvent(
            String event, String key1, String key2, Map<String, String> key3) {
        // An empty or null event name returns before SnailStaticsAPI is touched, so no builder is
        // created and nothing is sent.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        EventBuilder builder = statics513(event);
        // Empty or null key values are left out rather than sent blank. For example, key1 "" and
        // key2 "b" yield an event carrying only eb_key2="b".
        if (!TextUtils.isEmpty(key1)) {
            builder.put(Key.EB_KEY1, key1);
        }
        if (!TextUtils.isEmpty(key2)) {
            builder.put(Key.EB_KEY2, key2);
        }
        // A null or empty map is skipped. Otherwise each entry is put under its own key name,
        // after key1 and key2, in the map's iteration order.
        if (key3 != null && !key3.isEmpty()) {
            for (Map.Entry<String, String> entry : key3.entrySet()) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        // send runs once, after every optional value has been put.
        builder.send();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_need_s 让用户感觉自己可以去刷一些东西
     */
    public static void app_dr_task_need_s(List<JiImportTask> list) {
        // The list is flattened into one space-separated String of task names under eb_key1. The
        // list must be non-null because it is iterated directly.
        statics513(EventName.app_dr_task_need_s)
                .put(Key.EB_KEY1, parseJiImportTasks(list)).send();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_click 点击进入app推优任务
     */
    public static void app_dr_task_click(List<JiImportTask> list) {
        // Uses the same flattening of task names into eb_key1 as app_dr_task_need_s.
        statics513(EventName.app_dr_task_click)
                .put(Key.EB_KEY1, parseJiImportTasks(list)).send();
    }

    /**
     * Each task name is appended followed by one space. So tasks named "a" and "b" give "a b "
     * with a trailing space, and an empty list gives "". StringBuilder appends a null name as the
     * text "null".
     */
    private static String parseJiImportTasks(List<JiImportTask> list) {
        StringBuilder builder = new StringBuilder();
        // The enhanced for loop throws NullPointerException on a null list, and the element's
        // getTaskName call does the same on a null element.
        for (JiImportTask jiImportTask : list) {
            builder.append(jiImportTask.getTaskName()).append(" ");
        }
        return builder.toString();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_detail_show 展示app推优详情
     */
    public static void app_dr_task_detail_show(List<JiImportTask> list) {
        // Uses the same flattened task-name String under eb_key1 as the other list-based helpers.
        statics513(EventName.app_dr_task_detail_show)
                .put(Key.EB_KEY1, parseJiImportTasks(list)).send();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_detail_click detail_type 0 关闭 1 下载
     */
    public static void app_dr_task_detail_click(JiImportTask jiImportTask, int type) {
        // The literal "eb_key1" and "eb_key2" equal the Key constants' values, so this event uses
        // the same keys as the rest. The task must be non-null since getTaskName is called on it.
        statics513(EventName.app_dr_task_detail_click)
                .put("eb_key1", jiImportTask.getTaskName())
                .put("eb_key2", type)
                .send();
    }

    /**
     * app推优-弹窗类型【有推荐位】app_dr_task_detail_p_show 弹窗app推优详情
     */
    public static void app_dr_task_detail_p_show(JiImportTask jiImportTask) {
        // Only the task name is sent, under the literal "eb_key1". A null task throws before the
        // event is sent.
        statics513(EventName.app_dr_task_detail_p_show)
                .put("eb_key1", jiImportTask.getTaskName())
                .send();
    }

    /**
     * app推优-弹窗类型【有推荐位】app_dr_task_detail_p_y 弹窗app推优详情点击下载
     */
    public static void app_dr_task_detail_p_y() {
        // Bare event; no task or key values are attached.
        statics513(EventName.app_dr_task_detail_p_y).send();
    }

    /**
     * app推优-弹窗类型【有推荐位】app_dr_task_detail_p_n 弹窗app推优详情点击取消
     */
    public static void app_dr_task_detail_p_n() {
        // Bare event; no task or key values are attached.
        statics513(EventName.app_dr_task_detail_p_n).send();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_download_y 成功进入2717
     */
    public static void app_dr_task_download_y(JiImportTask jiImportTask) {
        // Only the task name is sent, under the literal "eb_key1".
        statics513(EventName.app_dr_task_download_y)
                .put("eb_key1", jiImportTask.getTaskName())
                .send();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_download_n 点击应用宝下载
     */
    public static void app_dr_task_download_n(JiImportTask jiImportTask, String code) {
        // The task name goes under "eb_key1" and the caller's code String under "eb_key2", both
        // passed through unchanged.
        statics513(EventName.app_dr_task_download_n)
                .put("eb_key1", jiImportTask.getTaskName())
                .put("eb_key2", code)
                .send();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_install_y 成功安装
     */
    public static void app_dr_task_install_y(JiImportTask jiImportTask) {
        // Only the task name is sent, under the literal "eb_key1".
        statics513(EventName.app_dr_task_install_y)
                .put("eb_key1", jiImportTask.getTaskName())
                .send();
    }

    /**
     * app推优-信息流类型【推优】app_dr_task_install_n 没有成功安装【抛出错误code】
     */
    public static void app_dr_task_install_n(JiImportTask jiImportTask, String code) {
        // The task name and the error code String are sent under "eb_key1" and "eb_key2", the same
        // shape as app_dr_task_download_n.
        statics513(EventName.app_dr_task_install_n)
                .put("eb_key1", jiImportTask.getTaskName())
                .put("eb_key2", code)
                .send();
    }

    /*******************新年集赞领福气 数据打点**********************************/
    public static void SHOW_NEW_YEAR(String id, int place, int a, int b, int c, int s) {
        // Each count is capped at 99 so that each part stays at most two digits. Only the upper
        // bound is enforced; values below 99, including negatives, pass through unchanged.
        a = (a > 99 ? 99 : a);
        b = (b > 99 ? 99 : b);
        c = (c > 99 ? 99 : c);
        s = (s > 99 ? 99 : s);
        // Each count is prefixed with its slot number 1 to 4 and the parts are joined by
        // underscores. Example: a=120, b=5, c=0, s=99 becomes 99, 5, 0, 99 and gives
        // "199_25_30_499".
        String count = "1" + a + "_2" + b + "_3" + c + "_4" + s;
        // eb_key1 joins id and place with an underscore; id "x7" and place 90 give "x7_90".
        // eb_key2 carries the formatted count String.
        statics513(EventName.SHOW_NEW_YEAR)
                .put(Key.EB_KEY1, id + "_" + place)
                .put(Key.EB_KEY2, count)
                .send();
    }

    /**
     * Both ints are sent unchanged, id under eb_key1 and place under eb_key2.
     */
    public static void CLICK_NEW_YEAR_ICON(int id, int place) {
        statics513(EventName.CLICK_NEW_YEAR_ICON)
                .put(Key.EB_KEY1, id)
                .put(Key.EB_KEY2, place)
                .send();
    }


    /*******************红包对比 打点**********************************/

    public static void SHOW_RED_ENVELOPE_RECORD(double value1, int id) {
        statics513(EventName.SHOW_RED_ENVELOPE_RECORD)
                .put(Key.EB_KEY1, value1)
                .put(Key.EB_KEY2, id)
                .send();
    }

    /**
     * Bare event with no key values.
     */
    public static void CLICK_RED_ENVELOPE_RECORD_WITHDRAW() {
        statics513(EventName.CLICK_RED_ENVELOPE_RECORD_WITHDRAW)
                .send();
    }

    /**
     * The int type goes under eb_key1 and the from String under eb_key2, both unchanged.
     */
    public static void SHOW_RED_ENVELOPE_ARRIVE(int type, String from) {
        statics513(EventName.SHOW_RED_ENVELOPE_ARRIVE)
                .put(Key.EB_KEY1, type)
                .put(Key.EB_KEY2, from)
                .send();
    }

    /**
     * Bare event with no key values.
     */
    public static void CLOSE_RED_ENVELOPE_ARRIVE() {
        statics513(EventName.CLOSE_RED_ENVELOPE_ARRIVE)
                .send();
    }

    /*******************财气冲天 打点**********************************/

    public static void SHOW_CAIQICHONGTIAN_RECEIVE(int id) {
        statics513(EventName.SHOW_CAIQICHONGTIAN_RECEIVE)
                .put(Key.EB_KEY1, id)
                .send();
    }

    /**
     * A single int id goes under eb_key1, the same shape as SHOW_CAIQICHONGTIAN_RECEIVE.
     */
    public static void SHOW_SHARE_CONFIRM(int id) {
        statics513(EventName.SHOW_SHARE_CONFIRM)
                .put(Key.EB_KEY1, id)
                .send();
    }

    /**
     * A single int id goes under eb_key1.
     */
    public static void CLICK_SHARE_CHANNEL(int id) {
        statics513(EventName.CLICK_SHARE_CHANNEL)
                .put(Key.EB_KEY1, id)
                .send();
    }

    /**
     * Bare event; its name value is upper case, unlike most event names here.
     */
    public static void DOWN_NEW_YEAR() {
        statics513(EventName.DOWN_NEW_YEAR)
                .send();
    }

    /**
     * The int id goes under eb_key1 and the String missionId under eb_key2, the same layout as
     * ACHIEVEMENT_GOLD_CLICK.
     */
    public static void HELP_FRIENDS(int id, String missionId) {
        statics513(EventName.HELP_FRIENDS)
                .put(Key.EB_KEY1, id)
                .put(Key.EB_KEY2, missionId)
                .send();
    }
}
