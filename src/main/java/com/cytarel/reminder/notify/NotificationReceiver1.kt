/*
 * Receives the broadcasts fired by notification taps and dismissals and routes them by two int
 * extras. onReceive accepts only intents whose action equals TAG, then dispatches on
 * extra_msg_action_type. Types 1 and 2 go to click and delete handlers that split again on
 * extra_msg_type, 0 for reminders and 1 for VIP messages, while types 3 and 4 both open the step
 * page. Each handler reads extra_msg_id and logs it when logging is on; depending on the handler
 * it then reports the id, removes a reminder or starts MainActivity1.
 */
package com.cytarel.reminder.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenrevo.main.MainActivity1
import com.cytarel.reminder.ReminderManager
import com.part7.AppConfig
import com.snail.utilsdk.LogUtil

import unnamed.EventReporter

class NotificationReceiver1 : BroadcastReceiver() {

    private val logTag: String = "NotificationReceiver1"

    companion object {

        // 通知广播的Action
        val TAG: String = AppConfig.PACKAGE_NAME + ".NotificationReceiver1"

    }

    /**
     * A null intent, a null or different action, or an action type outside 1 to 4 does nothing;
     * that includes the default of -1 when the extra is missing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.run {
            action?.run {
                if (TAG == this) {
                    when (getIntExtra("extra_msg_action_type", -1)) {
                        1 -> handleMessageClick(context, intent)
                        2 -> handleMessageDelete(context, intent)
                        3 -> processClick(context, intent, false)
                        4 -> processClick(context, intent, true)
                    }
                }
            }
        }
    }

    private fun handleMessageClick(context: Context?, intent: Intent) {
        // A missing message type defaults to 0 here and in handleMessageDelete, so the intent is
        // handled as a reminder; other values are ignored.
        when (intent.getIntExtra("extra_msg_type", 0)) {
            0 -> processReminderClick(context, intent)
            1 -> processVipMsgClick(context, intent)
        }
    }

    /**
     * 处理消息删除
     */
    private fun handleMessageDelete(context: Context?, intent: Intent) {
        when (intent.getIntExtra("extra_msg_type", 0)) {
            0 -> processReminderDelete(context, intent)
            1 -> processVipMsgDelete(context, intent)
        }
    }

    private fun processReminderClick(context: Context?, intent: Intent) {
        val msgId = intent.getLongExtra("extra_msg_id", 0)
        if (LogUtil.isLogEnabled()) {
            LogUtil.log(logTag, "processReminderClick: $msgId")
        }
        // Removes the reminder with this id before the main screen opens; when the extra is
        // missing, id 0 is used.
        ReminderManager.getInstance().removeReminder(msgId)

        // 启动MainActivity1
        val mainActivityIntent = MainActivity1.createIntent(context, 0)
        // A receiver context is not an activity, so launching needs FLAG_ACTIVITY_NEW_TASK; a null
        // context skips the launch.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(mainActivityIntent)
    }

    private fun processReminderDelete(context: Context?, intent: Intent) {
        // Dismissing a reminder only logs its id; nothing is removed or reported.
        val msgId = intent.getLongExtra("extra_msg_id", 0)
        if (LogUtil.isLogEnabled()) {
            LogUtil.log(logTag, "processReminderDelete: $msgId")
        }
    }

    /**
     * 处理VIP消息删除
     */
    private fun processVipMsgDelete(context: Context?, intent: Intent) {
        val msgId = intent.getLongExtra("extra_msg_id", 0)
        if (LogUtil.isLogEnabled()) {
            LogUtil.log(logTag, "processVipMsgDelete: $msgId")
        }
        // The id is reported as a string, so a missing extra is reported as "0".
        EventReporter.reportPushDetail(msgId.toString())
    }

    /**
     * 处理VIP消息点击
     */
    private fun processVipMsgClick(context: Context?, intent: Intent) {
        val msgId = intent.getLongExtra("extra_msg_id", 0)
        if (LogUtil.isLogEnabled()) {
            LogUtil.log(logTag, "processVipMsgClick: $msgId")
        }
        EventReporter.reportPushClick(msgId.toString())

        // 启动MainActivity1，并打开问卷
        val mainActivityIntent = MainActivity1.createIntent(context, 0)
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainActivityIntent.putExtra("flag_open_questionnaire", true)
        context?.startActivity(mainActivityIntent)
    }

    /**
     * 处理点击，打开计步页面
     */
    private fun processClick(context: Context?, intent: Intent, isClick: Boolean) {
        var msgId = intent.getLongExtra("extra_msg_id", 0)
        if (LogUtil.isLogEnabled()) {
            LogUtil.log(logTag, "processClick: $msgId")
        }

        // Builds the intent directly rather than through MainActivity1.createIntent and sets
        // extra_open_step_activity to true. The message id is only logged.
        val notificationIntent = Intent(context, MainActivity1::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        notificationIntent.putExtra("extra_open_step_activity", true)
        context?.startActivity(notificationIntent)

        // Only action type 4 reports the step page as opened; type 3 opens it without reporting.
        if (isClick) {
            EventReporter.reportStepPageOpened()
        }
    }

}
