/*
 * Adds an event with a one-minute alert to the system calendar through its content provider,
 * starting at midnight two days ahead and titled with the app name plus a string resource. The
 * public entry checks WRITE_CALENDAR first. With the permission it inserts. From an Activity
 * without it, it requests read and write permission under request code 1301 and returns false, so
 * the caller has to try again after the grant. From any other context it simply returns false. The
 * insert writes an events row, then a reminders row tied to the new event id.
 */
package com.zentafen.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.Utils;
import com.walk.steps.mm.R;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarReminder {
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String calendarsUri = "content://com.android.calendar/calendars";


    /**
     * 插入提醒，未获得日历权限时请求权限
     *
     * @return {@code true} ：显示插入成功 <br />
     * {@code false} : 插入新提醒失败或未获得权限
     */
    public static boolean insertReminderIfPermitted(Context context) {
        int permissionResult;
        // A RuntimeException from the permission check is printed and reported as a failed insert.
        try {
            permissionResult = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_CALENDAR);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            return insertDefaultReminder(context);
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1301);
            return false;
        } else {
            return false;
        }


    }

    private static boolean insertDefaultReminder(Context context) {

        String title = "【" + Utils.getAppName(context) + "】" + context.getString(R.string.text_joined_calendar_remind_str);
        String content = title;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Example: at 15:30 on day D the clock is first set to 00:00:00 of D and then moved two
        // days ahead, giving the midnight that starts D+2; milliseconds are not cleared, so the
        // current millisecond value is kept. The end time of 0 becomes start plus five minutes.
        cal.add(Calendar.DAY_OF_YEAR, 2);
        boolean isOK = insertCalendarEvent(context, title, content, cal.getTimeInMillis(), 0);
        if (isOK) {
            LogUtil.info("StepMatchController", "达标赛日历提醒插入成功...");
        }
        return isOK;
    }

    /**
     * 插入日历提醒事件
     *
     * @param context   上下文
     * @param title     提醒的标题
     * @param des       提醒的描述
     * @param beginTime 提醒的开始时间 时间毫秒
     * @param endTime   提醒的结束时间 时间毫秒
     * @return true: 插入提醒成功
     */
    private static boolean insertCalendarEvent(Context context, String title, String des, long beginTime, long endTime) {
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(des)) {
            return false;
        }
        // A begin time of 0 means the event starts now.
        if (beginTime == 0) {
            beginTime = java.util.Calendar.getInstance().getTimeInMillis();
        }

        try {
            if (endTime == 0) {
                endTime = beginTime + 300000;// 结束是开始的5分钟后
            }


            // 插入日历事件
            ContentValues values = new ContentValues();
            values.put("dtstart", beginTime);
            values.put("dtend", endTime);
            values.put("title", title);
            values.put("description", des);
            values.put("calendar_id", 1); //默认为1
            // 指定时区
            values.put("eventTimezone", TimeZone.getDefault().getID());
            // 插入
            Uri uri = context.getContentResolver().insert(Uri.parse(eventsUri), values);

            // parseId reads the last path segment of the returned Uri; a null Uri makes it throw,
            // and the catch below then returns false.
            long eventId = ContentUris.parseId(uri);
            // 插入失败则返回
            if (eventId == 0L) {
                return false;
            }
            // 插入事件提醒
            ContentValues reminders = new ContentValues();
            reminders.put("event_id", eventId);
            reminders.put("minutes", 1); //提前1分钟提醒
            reminders.put("method", 1); // using METHOD_ALERT by default

            Uri uri1 = context.getContentResolver().insert(Uri.parse(remindersUri), reminders);
            // Success requires a non-null reminder Uri with a nonzero id; any exception from
            // either insert, such as a missing permission, also yields false.
            return uri1 != null && (ContentUris.parseId(uri1) != 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
