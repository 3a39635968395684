/*
 * Builds and posts the reminder notification for an AlarmConfig. showReminderNotification makes
 * sure the channel exists and fills a custom RemoteViews layout with the current time. It attaches
 * two broadcast PendingIntents that carry the config id, action type 1 for a tap and 2 for a
 * dismissal, both addressed to NotificationReceiver1 by its action and to this package. Nothing is
 * posted when the user has turned notifications off, and the notification id comes from the
 * alarm's time of day.
 */
package com.cytarel.reminder.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.text.format.DateFormat
import android.widget.RemoteViews

import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

import unnamed.AlarmConfig

import java.util.Date

object NotificationHelper {

    /**
     * Returns true only when notify ran without throwing. Returns false when notifications are
     * disabled for the app or when posting raised an exception.
     */
    fun showReminderNotification(bean: AlarmConfig, context: Context): Boolean {
        val msgId = bean.id
        val openPendingIntent = createOpenPendingIntent(context, msgId)
        val cancelPendingIntent = createCancelPendingIntent(context, msgId)
        val remoteViews = RemoteViews(context.packageName, R.layout.notification_reminder_content)
        // Shows the moment of posting, formatted with the device's 12- or 24-hour setting, not the
        // alarm's scheduled hour and minute.
        remoteViews.setTextViewText(
            R.id.notification_time,
            DateFormat.getTimeFormat(context).format(Date(System.currentTimeMillis()))
        )
        // On Android O and later the channel must exist before posting, because the builder below
        // targets channel id "Reminder"; on older versions this call does nothing.
        createNotificationChannel(context)
        val builder = NotificationCompat.Builder(context, "Reminder")
        // One RemoteViews serves as both the collapsed and the expanded layout, and auto-cancel
        // removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.ic_notification)
            .setColor(context.resources.getColor(R.color.notification_color))
            .setContent(remoteViews)
            .setCustomBigContentView(remoteViews)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(Notification.PRIORITY_MAX)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(openPendingIntent)
            .setDeleteIntent(cancelPendingIntent)
        val notification = builder.build()
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // When the user has blocked notifications for the app, the built notification is dropped,
        // the drop is logged if logging is on, and the caller gets false.
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            if (LogUtil.isLogEnabled()) {
                LogUtil.log("Reminder", "通知被禁用，无法展示通知")
            }
            return false
        }
        // Any exception from notify is swallowed and surfaces only as a false result.
        return try {
            notificationManagerCompat.notify(computeNotificationId(bean), notification)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The id depends only on the time of day, so a later post with the same id replaces the
     * earlier one. Each distinct time of day gets its own id.
     */
    private fun computeNotificationId(bean: AlarmConfig): Int {
        // For example, hour 7 and minute 30 give 7 * 60 + 30 + 2000 = 2450.
        return bean.hour * 60 + bean.minute + 2000
    }

    /**
     * Builds the tap intent with message type 0 and action type 1, which NotificationReceiver1
     * routes to processReminderClick.
     */
    private fun createOpenPendingIntent(context: Context, messageId: Long): PendingIntent? {
        val intent = Intent(NotificationReceiver1.TAG)
        intent.putExtra("extra_msg_id", messageId)
        intent.putExtra("extra_msg_type", 0)
        intent.putExtra("extra_msg_action_type", 1)
        intent.setPackage(context.packageName)
        // The request code is the current millis truncated to Int; the delete intent takes the
        // next one, so FLAG_UPDATE_CURRENT never overwrites this tap's extras with the delete's.
        return PendingIntent.getBroadcast(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds the dismissal intent with action type 2, which NotificationReceiver1 routes to
     * processReminderDelete. Its request code is one above the tap intent's.
     */
    private fun createCancelPendingIntent(context: Context, messageId: Long): PendingIntent? {
        val intent = Intent(NotificationReceiver1.TAG)
        intent.putExtra("extra_msg_id", messageId)
        intent.putExtra("extra_msg_type", 0)
        intent.putExtra("extra_msg_action_type", 2)
        intent.setPackage(context.packageName)
        return PendingIntent.getBroadcast(
            context,
            System.currentTimeMillis().toInt() + 1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from Android O; earlier versions rely on the builder's
        // priority and defaults instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.setting_item_label_reminder)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Returns early when getNotificationChannel finds a channel for the label string.
            // Otherwise it creates channel "Reminder" with high importance and vibration; creating
            // an id that already exists only updates its name and description.
            if (notificationManager.getNotificationChannel(name) != null) {
                return
            }
            val description = context.getString(R.string.setting_item_label_reminder)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("Reminder", name, importance)
            channel.description = description
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
