package com.galdedor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;

import org.joda.time.LocalDate;

import java.util.Locale;

/** App-wide constants, unit conversions and intents to other apps. */
public class AppUtils {
    /** The earliest date the history calendars go back to. */
    public static final LocalDate CALENDER_MIN_DATE = new LocalDate(2019, 1, 1);
    /** Days the step chart shows, ending today. */
    public static final int STEP_CHART_RANGE = 7;
    public static final int STEP_KEY = STEP_CHART_RANGE;
    /** Days the kcal chart of the report shows, ending today. */
    public static final int KCAL_TYPE = 7;

    private static final float LB_PER_KG = 2.2046f;
    private static final float CM_PER_INCH = 2.54f;

    /** kg to lb, one decimal, e.g. 70 gives "154.3". */
    public static String kgToLb(float kg) {
        return oneDecimal(kg * LB_PER_KG);
    }

    /** lb to kg, one decimal. */
    public static String lbToKg(float lb) {
        return oneDecimal(lb / LB_PER_KG);
    }

    /** Feet and inches to cm, one decimal, e.g. 5 ft 9 in gives "175.3". */
    public static String ftInToCm(float ft, float inch) {
        return oneDecimal((ft * 12 + inch) * CM_PER_INCH);
    }

    /** cm to [whole feet, inches with one decimal], e.g. 175 gives ["5", "8.9"]. */
    public static String[] cmToFtIn(float cm) {
        float tenthsOfInch = Math.round(cm / CM_PER_INCH * 10);
        int ft = (int) (tenthsOfInch / 120);
        return new String[]{String.valueOf(ft), oneDecimal((tenthsOfInch - ft * 120) / 10)};
    }

    /** Body-mass index: weight over height squared (kg, m). */
    public static float calculateBmi(float weightKg, float heightM) {
        return weightKg / (heightM * heightM);
    }

    private static String oneDecimal(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens the page in the user's browser. */
    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the video in an app that plays it. */
    public static void openVideo(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
    }

    /** Opens a mail app with a message to the address. */
    public static void sendEmail(Context context, String address) {
        if (context == null) return;
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
