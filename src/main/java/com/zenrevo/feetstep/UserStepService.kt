/*
 * Counts steps in the background and shows today's total against the user's objective in an
 * optional ongoing notification. onStartCommand picks a sensor source, preferring
 * StepCounterSensor and falling back to StepAccelerationSensor, and builds the foreground
 * notification only when the stored foreground flag is on. Sensor callbacks in onStep add steps to
 * StepTable on a worker thread; StepTable calls back onStepDataChanged, which stores the latest
 * count, redraws the notification and may post a goal notification. Both paths serialize on
 * stepLock. EventBus event 8 reloads the objective, and event 9 is posted to tell listeners that
 * notifications are blocked.
 */
package com.zenrevo.feetstep

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.util.Log
import android.widget.RemoteViews
import com.quadavel.base.MainApp
import com.cytarel.reminder.db.StepTable
import com.cytarel.reminder.notify.NotificationReceiver1
import com.galdedor.utils.PreferenceStore
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R
import kotlin.math.max
import unnamed.AnalyticsLogger
import unnamed.EventBus
import unnamed.EventListener
import unnamed.EventReporter
import unnamed.StepBean
import unnamed.ThreadUtil

class UserStepService : Service(), SensorStepBase.StepCallback,
    StepTable.StepDataListener, EventListener {
    companion object

    /**
     * Stays null until onStartCommand finds a source that starts listening, and is reset to null
     * when neither does.
     */
    private var stepSensor: SensorStepBase? = null
    private var showNotification = false
    /**
     * Holds the daily objective from getStepObjective, not a count; it is compared against
     * StepTable totals.
     */
    private var stepCount = 0
    /**
     * Set only when the ongoing notification is built; refreshSteps returns early while it or
     * remoteViews is null.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Set only after a complete start, so later start commands are skipped until onDestroy clears
     * it.
     */
    private var isRunning = false
    private var notificationManager: NotificationManagerCompat? = null
    private var remoteViews: RemoteViews? = null
    private val CHANNEL_ID = "STEP_ABS_WORKOUT_C_ID"
    /**
     * The ongoing notification and the goal notification use separate ids so the goal message
     * never replaces the step one.
     */
    private val NOTIFICATION_ID = 654368950
    private val NOTIFICATION_ID2 = 654368951
    private val stepLock = Any()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // stepCount is always 0 in a new instance, so the objective is loaded on every creation.
        if (stepCount == 0) {
            stepCount = getStepObjective(MainApp.getAppContext())
        }
        // Paired with removeListener in onDestroy so a destroyed service gets no more StepTable
        // callbacks.
        StepTable.getInstance(this).addListener(this)
        EventBus.register(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (isRunning) {
            return START_STICKY_COMPATIBILITY
        }
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(this)
        }
        if (stepSensor == null) {
            stepSensor = StepCounterSensor(this, this)
            if (!(stepSensor as StepCounterSensor).startListening()) {
                stepSensor = StepAccelerationSensor(this, this)
                // When both sources fail, isRunning stays false, so the next start command tries
                // the sensors again.
                if (!(stepSensor as StepAccelerationSensor).startListening()) {
                    LogUtil.w("计步功能不可用！")
                    stepSensor = null
                    return START_STICKY_COMPATIBILITY
                }
            }
        }
        // A true "is_extra_temporary" extra skips the notification even when the stored flag is
        // on.
        val autoStart = intent?.getBooleanExtra("is_extra_temporary", false) ?: false
        LogUtil.d("Step onStartCommand: $autoStart")
        showNotification = isForegroundNotificationOn(this)
        createNotificationChannel(this)
        if (showNotification && !autoStart) {
            val pendingIntent =
                Intent(NotificationReceiver1.TAG).let { intent ->
                    intent.putExtra("extra_msg_action_type", 3)
                    intent.setPackage(packageName)
                    PendingIntent.getBroadcast(
                        this,
                        System.currentTimeMillis().toInt(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            remoteViews = RemoteViews(packageName, R.layout.step_notification)
            notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID).apply {
                setContentIntent(pendingIntent)
                setColor(resources.getColor(R.color.notification_color))
                setSmallIcon(R.drawable.ic_notify_step_small)
                setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_notify_step))
                setContentTitle(getString(R.string.step_title))
                setContentText(getString(R.string.step_title))
                setPriority(NotificationCompat.PRIORITY_DEFAULT)
                // The same RemoteViews serves the collapsed and expanded layouts, so one text
                // update in refreshSteps changes both.
                setContent(remoteViews)
                setCustomBigContentView(remoteViews)
                setVibrate(null)
                setWhen(System.currentTimeMillis())
            }
            val notification = notificationBuilder?.build()
            // A failed startForeground is only logged and the service goes on as a background
            // service.
            try {
                startForeground(NOTIFICATION_ID, notification)
                EventReporter.reportStepNotificationShown()
            } catch (e: Exception) {
                LogUtil.e(e.message)
            }
            // With notifications blocked, the flag is cleared and event 9 tells the settings
            // screen; returning here leaves isRunning false, so a later start repeats setup while
            // keeping the chosen sensor.
            if (!notificationManager!!.areNotificationsEnabled()) {
                setForegroundNotificationOn(this, false)
                EventBus.post(9)
                return START_STICKY_COMPATIBILITY
            }
        }
        refreshSteps()
        isRunning = true
        return START_STICKY_COMPATIBILITY
    }

    override fun onDestroy() {
        // Cleared first so a following start command runs full setup again.
        isRunning = false
        stepSensor?.stopListening()
        // Uses the flag stored now, which the settings screen may have changed since the start;
        // stopForeground(true) also removes the notification.
        if (isForegroundNotificationOn(this)) {
            stopForeground(true)
        }
        EventBus.unregister(this)
        StepTable.getInstance(this).removeListener(this)
        super.onDestroy()
    }

    private fun createNotificationChannel(
        context: Context
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.step_title)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // An existing channel is left as it is, so name and importance are fixed at first
            // creation.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) != null) {
                return
            }

            val descriptionText = context.getString(R.string.step_title)

            val importance = NotificationManager.IMPORTANCE_DEFAULT

            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, name, importance).apply {
                    description = descriptionText
                }
            )
        }
    }

    override fun onStep(steps: Int) {
        ThreadUtil.execute {
            synchronized(stepLock) {
                // Negative deltas are clamped to 0 and zero is not stored, so only positive steps
                // reach StepTable.
                val realStep = max(steps, 0)
                if (realStep > 0) {
                    Log.e("步数","增加$realStep")
                    StepTable.getInstance(this).addSteps(realStep)
                }
            }
        }
    }

    /**
     * Logs one event per new step when the total grew by 1 to 10 since the last stored value; for
     * example stored 100 and new 105 log five events, while a jump of 40 or a drop logs none. The
     * new total is always stored.
     */
    private fun saveStepCount(latestSteps: Int) {
        val lastSteps = PreferenceStore(this).readInt("key_step_current_count")
        val offset = latestSteps - lastSteps
        if (latestSteps != 0 && offset in 1..10) {
            for (i in 0 until offset) {
                AnalyticsLogger.logEvent("walk_bodybuilding")
            }
        }
        PreferenceStore(this).writeInt("key_step_current_count", latestSteps)
    }

    private fun refreshSteps() {
        // Shows today's steps against the objective in the ongoing notification, when there is one.
        val views = remoteViews ?: return
        val builder = notificationBuilder ?: return
        val steps = StepTable.getInstance(this).todayRecord.steps
        // For example 3200 steps today against an objective of 6000 are passed as the two format
        // arguments of step_notification_count.
        views.setTextViewText(R.id.txt_notify_steps, getString(R.string.step_notification_count, steps, stepCount))
        notificationManager?.notify(NOTIFICATION_ID, builder.build())
    }

    override fun onEvent(eventId: Int, vararg args: Any?) {
        if (eventId == 8) {
            // Reloads the objective and redraws the notification so the shown target matches the
            // new one.
            stepCount = getStepObjective(MainApp.getAppContext())
            reloadSteps()
        }
    }

    private fun reloadSteps() {
        refreshSteps()
    }

    override fun getEventIds(): IntArray {
        return intArrayOf(8)
    }

    override fun onStepDataChanged(stepBean: StepBean, isNewDate: Boolean, isNowDate: Boolean) {
        // Records for other dates are ignored; isNewDate resets the stored baseline to 0 so the
        // first value of a day counts from zero.
        if (isNowDate) {
            ThreadUtil.execute {
                synchronized(stepLock) {
                    val realStep = stepBean.steps
                    if (isNewDate) {
                        PreferenceStore(this).writeInt("key_step_current_count", 0)
                    }
                    // Read before saveStepCount overwrites it, so the check compares the previous
                    // and the new total; for example with objective 6000, last 5990 and new 6004
                    // the goal fires once, and a later 6010 does not fire again because 6004
                    // already reached it.
                    val lastSteps = PreferenceStore(this).readInt("key_step_current_count")
                    saveStepCount(realStep)
                    refreshSteps()
                    // Fires when the count reaches or passes the objective. The zero check stops a zero
                    // objective from matching a zero count.
                    if (lastSteps < stepCount && realStep >= stepCount && realStep != 0) {
                        checkStepGoal()
                    }
                }
            }
        }
    }

    /** Tells of the reached goal in a notification beside the step one; the Walk tab's congratulation flag stays its own. */
    private fun checkStepGoal() {
        createNotificationChannel(this)
        // Action type 4 tells the receiver this is the goal message; the ongoing notification uses
        // 3.
        val intent = Intent(NotificationReceiver1.TAG).putExtra("extra_msg_action_type", 4).setPackage(packageName)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notify_step_small)
            .setColor(resources.getColor(R.color.notification_color))
            .setContentTitle(getString(R.string.step_title))
            .setContentText(getString(R.string.step_congra_des, stepCount))
            .setContentIntent(PendingIntent.getBroadcast(this, NOTIFICATION_ID2, intent, PendingIntent.FLAG_UPDATE_CURRENT))
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID2, notification)
    }
}
