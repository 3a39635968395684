/*
 * Receives two broadcasts: the alarm-fired action, which carries an alarm id, and boot completion.
 * For an alarm, it looks up the stored reminder through ReminderManager and shows its
 * notification. It then either turns the reminder off and saves it, or registers it again for its
 * next time. The companion hands out the action and extra strings so other code can build intents
 * that this receiver will match.
 */
package com.cytarel.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cytarel.reminder.notify.NotificationHelper
import com.part7.AppConfig
import com.snail.utilsdk.LogUtil
import unnamed.AlarmConfig

/**
 * 接收闹钟通知广播
 */
class AlarmReceiver1 : BroadcastReceiver() {
    /**
     * All three keys share the AppConfig.PART_7_PREFIX prefix, and the getters below return them
     * unchanged for building matching intents.
     */
    companion object keys {
        private val ACTION_ALARM_RECEIVED: String = AppConfig.PART_7_PREFIX + ".ALARM_RECEIVED"
        private val ACTION_ALARM_MANAGER: String = AppConfig.PART_7_PREFIX + ".ALARM_MANAGER"
        private val EXTRA_ALARM_ID: String = AppConfig.PART_7_PREFIX + ".ALARM_ID"

        fun getAlarmManagerAction(): String {
            return ACTION_ALARM_MANAGER
        }

        fun getAlarmIdExtra(): String {
            return EXTRA_ALARM_ID
        }

        fun getAlarmReceivedAction(): String {
            return ACTION_ALARM_RECEIVED
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val action: String = intent.action ?: return
        when {
            ACTION_ALARM_RECEIVED == action -> {
                // A missing extra yields 0, which is passed straight to the lookup.
                val alarmId: Long = intent.getLongExtra(EXTRA_ALARM_ID, 0)
                if (LogUtil.isDebug()) {
                    LogUtil.d("Reminder", "onReceive 收到闹钟: $alarmId")
                }
                // Nothing is shown or rescheduled when no reminder is stored under this id.
                val reminder: AlarmConfig = ReminderManager.getInstance().getReminder(alarmId) ?: return
                NotificationHelper.showReminderNotification(reminder, context!!)
                // getNextAlarmTime returns -1 when there is no further occurrence, so the reminder
                // is disabled and saved instead of being rescheduled.
                if (reminder.getNextAlarmTime() == -1L) {
                    if (LogUtil.isDebug()) {
                        LogUtil.d("Reminder", "不需要设置下一个闹钟，关闭当前闹钟")
                    }
                    reminder.enabled = false
                    ReminderManager.getInstance().saveReminder(reminder)
                } else {
                    if (LogUtil.isDebug()) {
                        LogUtil.d("Reminder", "onReceive: 设置下一个闹钟")
                    }
                    // Re-registers the reminder so the next occurrence fires this receiver again.
                    ReminderManager.registerAlarm(context, reminder)
                }
            }
            // Alarms set through AlarmManager are cleared when the device reboots, so
            // ReminderManager is started again here.
            Intent.ACTION_BOOT_COMPLETED == action -> ReminderManager.getInstance().start()
        }
    }
}
