/*
 * Shows the step-counting settings screen with two toggles: one starts or stops UserStepService,
 * the other chooses whether that service runs in the foreground with an ongoing notification.
 * onResume rereads the stored switches and the system notification permission each time the screen
 * returns, and a red dot and a different summary mark a blocked permission. onClick starts, stops
 * or restarts the service and writes the new choices back through setStepOn and
 * setForegroundNotificationOn. It listens on EventBus for event 9, which the service posts when
 * notifications are off, and then asks for the permission and clears the notification toggle.
 */
package com.zenrevo.feetstep

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadavel.base.BaseActivity
import com.quadavel.base.MainApp
import com.galdedor.view.SecondPagerToolBar1
import com.snail.utilsdk.permission.RunTimePermissionUtils
import com.walk.steps.mm.R
import unnamed.EventBus
import unnamed.EventListener
import unnamed.EventReporter

class UserSetStepActivity : BaseActivity(), View.OnClickListener,
    SecondPagerToolBar1.ToolBarListener, EventListener {
    private lateinit var notificationManager: NotificationManagerCompat //推送总开关
    private lateinit var toolbar: SecondPagerToolBar1
    private lateinit var backImageView: ImageView
    private lateinit var switchLayout: RelativeLayout
    private lateinit var notificationLayout: RelativeLayout
    private lateinit var switchCompat: SwitchCompat //ui开关
    private lateinit var notificationSwitch: SwitchCompat //推送开关
    private lateinit var notificationSummaryView: TextView
    private lateinit var redPointView: ImageView

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserSetStepActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before onResume, which calls areNotificationsEnabled on it.
        notificationManager = NotificationManagerCompat.from(this)
        // Fills every lateinit view that onResume touches, so it has to run first.
        initViews()
        EventReporter.reportStepSettingShown()
        // Registered for the whole lifetime up to onDestroy, so event 9 also arrives while the
        // screen is paused.
        EventBus.register(this)
    }

    override fun onResume() {
        super.onResume()
        switchCompat.isChecked = isStepOn(this)
        // The notification toggle only works while counting is on; onClick's notification branch
        // returns early when it is disabled.
        notificationSwitch.isEnabled = switchCompat.isChecked
        // A block at system level overrides the stored flag, so the toggle shows off even when
        // isForegroundNotificationOn is true.
        if (notificationManager.areNotificationsEnabled()) {
            notificationSummaryView.text = getString(R.string.step_switch_summary)
            redPointView.visibility = View.GONE
            notificationSwitch.isChecked =
                isForegroundNotificationOn(this)
        } else {
            notificationSummaryView.text = getString(R.string.step_permission_unavailable)
            notificationSwitch.isChecked = false
            redPointView.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
    }

    private fun initViews() {
        setContentView(R.layout.act_step_setting)
        toolbar = findViewById(R.id.toolbar)
        toolbar.setToolBarListener(this)
        switchLayout = findViewById(R.id.rl_switch)
        notificationLayout = findViewById(R.id.rl_notification)
        switchLayout.setOnClickListener(this)
        notificationLayout.setOnClickListener(this)
        switchCompat = findViewById(R.id.sc_switch)
        notificationSwitch = findViewById(R.id.sc_notification)
        notificationSummaryView = findViewById(R.id.txt_notification_summary)
        redPointView = findViewById(R.id.img_red_point)
    }

    override fun onBackClick() {
        finish()
    }

    override fun onToolbarItemClick(index: Int) {
        finish()
    }

    override fun onClick(v: View?) {
        if (v == switchLayout) {
            switchCompat.isChecked = !switchCompat.isChecked
            //处理计步服务的打开和关闭
            val intent = Intent(this, UserStepService::class.java)
            if (switchCompat.isChecked) {
                // Turning counting on with the notification switch checked needs
                // startForegroundService; otherwise a plain background start is enough.
                if (notificationSwitch.isChecked) {
                    ContextCompat.startForegroundService(this, intent)
                } else {
                    startService(intent)
                }
                notificationSwitch.isEnabled = true
                // 2 reports on and 1 reports off, the same codes used for the notification switch
                // below.
                EventReporter.reportStepSwitch(2)
            } else {
                stopService(intent)
                notificationSwitch.isEnabled = false
                EventReporter.reportStepSwitch(1)
            }
            setStepOn(this, switchCompat.isChecked)
        } else if (v == notificationLayout) {
            if (!notificationSwitch.isEnabled) {
                return
            }
            val intent = Intent(this, UserStepService::class.java)
            //当推送方式更改，都强制停止步数后台服务
            stopService(intent)
            val checked = !notificationSwitch.isChecked
            if (checked) {
                if (switchCompat.isChecked) {
                    // Without permission the switch stays unchecked: the flag is stored as false
                    // and the service comes back as a plain background service.
                    if (notificationManager.areNotificationsEnabled()) {
                        notificationSwitch.isChecked = checked
                        ContextCompat.startForegroundService(MainApp.getInstance(), intent)
                    } else {
                        //提示开启权限
                        RunTimePermissionUtils.requestNotificationPermission(this)
                        setForegroundNotificationOn(this, false)
                        MainApp.getInstance().startService(intent)
                    }
                }
            } else {
                notificationSwitch.isChecked = checked
                // Turning the notification off restarts the service in the background, but only
                // while counting is on.
                if (switchCompat.isChecked) {
                    MainApp.getInstance().startService(intent)
                }
            }
            // Reports the resulting state, so a request blocked by the missing permission is
            // reported as 1.
            if (notificationSwitch.isChecked) {
                EventReporter.reportStepNotificationSwitch(2)
            } else {
                EventReporter.reportStepNotificationSwitch(1)
            }
            // The stored flag always follows the visible switch after the branches above.
            setForegroundNotificationOn(this, notificationSwitch.isChecked)
        } else if (v == backImageView) {
            finish()
        }
    }

    override fun getEventIds(): IntArray {
        return intArrayOf(9)
    }

    override fun onEvent(eventId: Int, vararg args: Any?) {
        if (eventId == 9) {
            // The service has already stored the flag as false before posting 9; this only syncs
            // the screen and asks again.
            RunTimePermissionUtils.requestNotificationPermission(this)
            notificationSwitch.isChecked = false
        }
    }
}
