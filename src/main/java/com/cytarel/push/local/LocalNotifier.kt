/*
 * Builds and posts the notification for a local message and schedules the alarm that later
 * triggers it. showNotification returns false without posting for a VIP user, when the app's
 * notifications are disabled, or when notify throws. It returns true only after notify succeeds,
 * which the receiver uses to decide whether to disable the message. Tapping and dismissing both
 * broadcast to NotificationReceiver1.TAG with the message id and an action type, 1 for a tap and 2
 * for a dismissal. scheduleAlarm wraps the given intent in a PendingIntent and picks the most
 * exact AlarmManager call the SDK level offers.
 */
package com.cytarel.push.local

import android.app.AlarmManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.widget.RemoteViews

import com.cytarel.push.local.bean.LocalMsgBean
import com.cytarel.reminder.notify.NotificationHelper
import com.cytarel.reminder.notify.NotificationReceiver1
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

import unnamed.BillingManager

object LocalNotifier {

    fun showNotification(context: Context, bean: LocalMsgBean): Boolean {
        if (BillingManager.instance.isVip) {
            return false
        }

        // content intent
        val msgId = bean.id
        val contentIntent = Intent(NotificationReceiver1.TAG)
        // Put as a Long, so it has to be read back as a long extra.
        contentIntent.putExtra("extra_msg_id", msgId.toLong())
        contentIntent.putExtra("extra_msg_type", 1)
        contentIntent.putExtra("extra_msg_action_type", 1)
        contentIntent.setPackage(context.packageName)
        // The request code is the current time cut to Int, so a new notification's PendingIntent
        // does not overwrite an earlier one's extras.
        val contentPendingIntent = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // delete intent; its own request code keeps it from replacing the content intent
        val deleteIntent = Intent(NotificationReceiver1.TAG)
        deleteIntent.putExtra("extra_msg_id", msgId.toLong())
        deleteIntent.putExtra("extra_msg_type", 1)
        deleteIntent.putExtra("extra_msg_action_type", 2)
        deleteIntent.setPackage(context.packageName)
        val deletePendingIntent = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt() + 1, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // notification content
        val remoteViews = RemoteViews(context.packageName, R.layout.notification_vip_content)
        // The message's action string is the text shown.
        remoteViews.setTextViewText(com.st.pushsdk.R.id.notification_text, bean.action)

        // notification builder
        NotificationHelper.createNotificationChannel(context)
        // Channel id "Reminder"; on Android 8 and later a notification shows only if a channel
        // with this id exists.
        val builder = NotificationCompat.Builder(context, "Reminder")
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(context.resources.getColor(R.color.notification_color))
            .setContent(remoteViews)
            .setCustomBigContentView(remoteViews)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(contentPendingIntent)
            .setDeleteIntent(deletePendingIntent)

        // show
        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)

        // 检查通知是否被启用
        if (!notificationManager.areNotificationsEnabled()) {
            if (LogUtil.isEnabled()) LogUtil.log("Reminder", "通知被禁用，无法展示通知")
            return false
        }

        try {
            // The message id is the notification id, so posting the same id again replaces the
            // shown notification.
            notificationManager.notify(msgId, notification)
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun scheduleAlarm(context: Context,
                      requestCode: Int,
                      timeStamp: Long,
                      intent: Intent): Boolean {
        // With the same request code and an equal intent, FLAG_UPDATE_CURRENT reuses the
        // PendingIntent, so the new alarm replaces the earlier one.
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        try {
            when {
                // API 23 and up can fire while the device is idle; API 19 to 22 need setExact
                // because set may be batched from API 19 on; below that, set is exact.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent)
                }
                else -> {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp, pendingIntent)
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
