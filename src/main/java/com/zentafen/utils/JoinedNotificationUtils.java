/*
 * Schedules a one-shot wake-up alarm for the next local midnight that broadcasts the join action.
 * When that broadcast reaches JoinTimerBroadcast, a notification is posted that opens
 * MainActivity1. showJoinNotification uses a notification channel on API 26 and up and the
 * platform builder below that. Both branches post with the same id, 1502, so a later notification
 * replaces an earlier one instead of stacking.
 */
package com.zentafen.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenrevo.main.MainActivity1;
import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.Utils;
import com.walk.steps.mm.R;

import java.util.Calendar;

public class JoinedNotificationUtils {

    public static void scheduleJoinNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("action.join.notification");
        // The request code, action and flags are the same on every call, so the cancel below
        // matches and removes any earlier pending alarm before the new one is set.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        long current = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        // Example: at 22:15 the date moves to tomorrow and the clock to 00:00:00, giving a delay
        // of about 1 h 45 min; milliseconds keep their current value, and the delay is added to a
        // fresh currentTimeMillis, so the trigger can drift by a few milliseconds.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long delayInMillis = cal.getTimeInMillis() - current;

        // Exceptions from cancel or set, including those from a null alarmManager, are swallowed,
        // so a failed schedule is silent.
        try {
            alarmManager.cancel(pi);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + delayInMillis, pi);
            LogUtil.info("StepMatchController", "达标赛即将开奖，开始设定" + delayInMillis / 1000 + "秒后定时发送通知栏任务...");
        } catch (Exception e) {
        }
    }

    private static void showJoinNotification(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, MainActivity1.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so this is
            // safe to repeat on every post.
            notifyManager.createNotificationChannel(new NotificationChannel("step_match", Utils.getAppName(context), NotificationManager.IMPORTANCE_DEFAULT));

            Notification notification = new NotificationCompat.Builder(context, "step_match")
                    .setContentTitle(Utils.getAppName(context))
                    .setContentText(context.getResources().getString(R.string.text_joined_calendar_remind_str))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .build();

            notifyManager.notify(1502, notification);

        } else {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Intent intent = new Intent(context, MainActivity1.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(Utils.getAppName(context))
                    .setContentText(context.getResources().getString(R.string.text_joined_calendar_remind_str))
                    .setContentIntent(pendingIntent)
                    .setNumber(1).getNotification();
            // Auto-cancel dismisses this notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 发送通知
            manager.notify(1502, notification);
            largeIcon.recycle();
        }

    }

    public static class JoinTimerBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case.
            if ("action.join.notification".equalsIgnoreCase(intent.getAction())) {
                LogUtil.debug("StepMatchController", "接受到达标赛结果的定时广播, 添加通知栏提醒");
                showJoinNotification(context);
                try {// 取消注册定时广播
                    // The receiver unregisters itself after the first matching broadcast, so each
                    // registration handles one alarm; unregistering from a context where it is not
                    // registered throws, and that exception is ignored.
                    context.unregisterReceiver(JoinTimerBroadcast.this);
                } catch (Exception e) {
                }
            }
        }

    }
}
