package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.snail.utilsdk.CountStorage;

import java.util.Calendar;

/**
 * The app's own state, kept in preferences: privacy consent, training sound and music, unlocks,
 * the diet index, the training day in progress and whether a personal course was saved.
 * {@link #init(Context)} binds it to the app's preferences once, at start-up.
 */
public final class AppDataManager {

    private static final String PREFS = "app_data";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_POLICY_SHOWN = "policy_shown";
    private static final String KEY_TIPS_SHOWN = "reminder_tips_shown";
    private static final String KEY_SOUND_ON = "training_sound_on";
    private static final String KEY_MUSIC_ON = "training_music_on";
    private static final String KEY_VIP_COURSE_UNLOCKED = "vip_course_unlocked";
    private static final String KEY_AD_UNLOCKED = "ad_unlocked";
    private static final String KEY_DIET_UNLOCKED = "diet_unlocked_";
    private static final String KEY_DIET_INDEX = "diet_index";
    private static final String KEY_CALORIE_CACHE = "calorie_cache_on";
    private static final String KEY_CURRENT_SCHEDULE = "current_schedule_id";
    private static final String KEY_COURSE_SAVED = "vip_course_saved";
    private static final String DAY_SUFFIX = "_day";

    private static final AppDataManager INSTANCE = new AppDataManager();

    private SharedPreferences preferences;
    private CountStorage countStorage;

    private AppDataManager() {
    }

    public static void init(Context context) {
        INSTANCE.preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        INSTANCE.countStorage = new CountStorage(context, PREFS);
    }

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** The same preferences as a store of counters (guide shows, reward times). */
    public CountStorage getCountStorage() {
        return countStorage;
    }

    /**
     * A once-a-day flag: true when the key was already marked today. With mark, today is recorded,
     * so the first call of a day returns false and the later ones true.
     */
    public static boolean getFlag(String key, boolean mark) {
        boolean markedToday = INSTANCE.isToday(key);
        if (mark && !markedToday) {
            INSTANCE.preferences.edit().putInt(key + DAY_SUFFIX, today()).apply();
        }
        return markedToday;
    }

    /**
     * Whether the key holds a value; a daily key counts only on the day it was first asked for,
     * so its value starts afresh each day.
     */
    public static boolean hasKey(String key, boolean daily) {
        if (!daily) {
            return INSTANCE.preferences.contains(key);
        }
        return getFlag(key, true);
    }

    public boolean hasAgreedPrivacy() {
        return preferences.getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public boolean hasShownPolicy() {
        return preferences.getBoolean(KEY_POLICY_SHOWN, false);
    }

    public void markPrivacyAgreed() {
        preferences.edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
    }

    public boolean isTipsShown() {
        return preferences.getBoolean(KEY_TIPS_SHOWN, false);
    }

    public void markTipsShown() {
        preferences.edit().putBoolean(KEY_TIPS_SHOWN, true).apply();
    }

    /** The spoken prompts during a training. */
    public boolean isSoundOn() {
        return preferences.getBoolean(KEY_SOUND_ON, true);
    }

    public void setSoundOn(boolean on) {
        preferences.edit().putBoolean(KEY_SOUND_ON, on).apply();
    }

    /** The background music during a training. */
    public boolean isMusicOn() {
        return preferences.getBoolean(KEY_MUSIC_ON, true);
    }

    public void setMusicOn(boolean on) {
        preferences.edit().putBoolean(KEY_MUSIC_ON, on).apply();
    }

    public boolean isVipCourseUnlocked() {
        return preferences.getBoolean(KEY_VIP_COURSE_UNLOCKED, false);
    }

    public void unlockVipCourse() {
        preferences.edit().putBoolean(KEY_VIP_COURSE_UNLOCKED, true).apply();
    }

    /** The advanced plan was unlocked by a rewarded video. */
    public boolean isAdUnlocked() {
        return preferences.getBoolean(KEY_AD_UNLOCKED, false);
    }

    /** Records the reward of the advanced-plan unlock. */
    public void resetRewardState() {
        preferences.edit().putBoolean(KEY_AD_UNLOCKED, true).apply();
    }

    public boolean isDietUnlocked(int plan) {
        return preferences.getBoolean(KEY_DIET_UNLOCKED + plan, false);
    }

    public void unlockDiet(int plan) {
        preferences.edit().putBoolean(KEY_DIET_UNLOCKED + plan, true).apply();
    }

    public int getDietIndex() {
        return preferences.getInt(KEY_DIET_INDEX, 0);
    }

    public void setDietIndex(int index) {
        preferences.edit().putInt(KEY_DIET_INDEX, index).apply();
    }

    public boolean isCalorieCacheOn() {
        return preferences.getBoolean(KEY_CALORIE_CACHE, true);
    }

    public int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The training day the user started; the other days stay locked while resting. */
    public void setCurrentDay(int scheduleId) {
        preferences.edit().putInt(KEY_CURRENT_SCHEDULE, scheduleId).apply();
    }

    public boolean isInCurrentPlan(int scheduleId) {
        return preferences.getInt(KEY_CURRENT_SCHEDULE, -1) == scheduleId;
    }

    /** A personal course was written (VipCourseManager). */
    public void save() {
        preferences.edit().putBoolean(KEY_COURSE_SAVED, true).apply();
    }

    public boolean isCourseSaved() {
        return preferences.getBoolean(KEY_COURSE_SAVED, false);
    }

    private boolean isToday(String key) {
        return preferences.getInt(key + DAY_SUFFIX, 0) == today();
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }
}
