/*
 * Top-level helpers, exposed to Java as StepUtilsKt, that turn a step count into distance,
 * calories and walking time, and read or write step settings kept in PreferenceStore: the on/off
 * switch, the foreground notification switch and the goal. checkStepService uses them to start
 * UserStepService when steps are on, and turns the notification setting off when notifications are
 * blocked.
 */
@file:JvmName("StepUtilsKt")

package com.zenrevo.feetstep

import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationManagerCompat

import com.galdedor.utils.PreferenceStore

import unnamed.EventBus
import unnamed.ServiceStarter

/**
 * Uses 48 units per step, and stepsToKilo divides by 100000, so 2500 steps give 120000 and then
 * 1.2. The Int math overflows above about 44.7 million steps.
 */
fun stepsToDistance(steps: Int): Int {
    return (steps * 48)
}

fun stepsToKilo(steps: Int): Double {
    return stepsToDistance(steps) / 100000.0
}

/**
 * Uses 0.03 per step, truncated: 100 steps give 3, and 33 steps give 0.
 */
fun stepsToCalories(steps: Int): Int {
    return (steps * 0.03).toInt()
}

// result is in milliseconds
fun stepsToDuration(steps: Int): Int {
    // Assumes 1.5 steps per second, so 3 steps give 3000 / 1.5 = 2000 ms. The steps * 1000 product
    // is Int math and overflows past about 2.1 million steps.
    return (steps * 1000 / 1.5f).toInt()
}

fun isStepOn(context: Context): Boolean {
    // Defaults to true, so steps count as on until the user turns them off.
    return PreferenceStore(context).readBoolean("key_is_step_on", true)
}

fun setStepOn(context: Context, isOpen: Boolean) {
    PreferenceStore(context).writeBoolean("key_is_step_on", isOpen)
}

fun isForegroundNotificationOn(context: Context): Boolean {
    // Only sensor type 1, which is also the fallback for an unknown type, honours the stored flag,
    // whose default is true; any other type reports false.
    return if (getStepSensorType() == 1) {
        PreferenceStore(context).readBoolean("key_is_foreground_notification", true)
    } else {
        false
    }
}

fun setForegroundNotificationOn(context: Context, isOpen: Boolean) {
    PreferenceStore(context).writeBoolean("key_is_foreground_notification", isOpen)
}

fun checkStepService(context: Context?) {
    if (context != null) {
        if (isStepOn(context)) {
            val intent = Intent(context, UserStepService::class.java)
            intent.putExtra("is_extra_temporary", true)
            ServiceStarter.startService(context, intent)
        }

        // When the app's notifications are blocked, event 9 is posted and the foreground
        // notification setting is stored as off.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            EventBus.post(9)
            setForegroundNotificationOn(context, false)
        }
    }
}

fun getStepObjective(context: Context): Int {
    // The goal defaults to 2000 steps when none has been saved.
    return PreferenceStore(context).readInt("key_step_objective", 2000)
}

fun setStepObjective(context: Context, objective: Int) {
    PreferenceStore(context).writeInt("key_step_objective", objective)
}

// -1 means no type is known yet; fall back to 1
fun getStepSensorType(): Int {
    StepStatus.getSensorType()
    return if (StepStatus.getSensorType() == -1) {
        1
    } else {
        StepStatus.getSensorType()
    }
}
