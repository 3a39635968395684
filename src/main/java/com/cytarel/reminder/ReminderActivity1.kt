/*
 * Lists the stored reminders and lets the user add, edit, delete and switch them on or off.
 * onCreate sets up the toolbar, the add button and the tip view, binds ReminderLayout1 to
 * ReminderManager's sorted reminders, reports the screen event and shows a banner ad. The add
 * button and item clicks open ReminderAddActivity1 for a result, and result code 151 reloads the
 * list. A long click asks for confirmation before removing a reminder. The one-time tip appears
 * when the layout reports no selection and AppDataManager has not recorded it as shown. It is
 * dismissed, and recorded as shown, on tap or when a reminder is enabled.
 */
package com.cytarel.reminder

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.quadavel.base.BaseActivity
import com.cytarel.reminder.view.ReminderItemView1
import com.cytarel.reminder.view.ReminderLayout1
import com.galdedor.view.SecondPagerToolBar1
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R
import unnamed.AdManager
import unnamed.AlarmConfig
import unnamed.AppDataManager
import unnamed.ConfirmDialog
import unnamed.EventReporter

/**
 * 闹钟提醒界面
 */
class ReminderActivity1 : BaseActivity(), View.OnClickListener, ReminderItemView1.OnItemActionListener,
    ReminderLayout1.OnSelectionStateListener, SecondPagerToolBar1.ToolBarListener {
    /**
     * Assigned in initViews, so showTipsIfNeeded and updateTipsVisibility must only run after
     * onCreate.
     */
    private lateinit var mTipsView: View
    private var reminderLayout: ReminderLayout1? = null
    private lateinit var mToolBar: SecondPagerToolBar1
    /**
     * Only sent with the request; onActivityResult checks just the result code.
     */
    private val REQUEST_CODE_ADD: Int = 0x3B1

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ReminderActivity1::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        initViews()
        EventReporter.reportAlarmFragment()
        initAd()
    }

    private fun initViews() {
        initToolBar()
        findViewById<View>(R.id.setting_btn_add_reminder).setOnClickListener(this)
        // View elevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById<View>(R.id.setting_btn_add_reminder).elevation = 5f.toFloat()
        }
        mTipsView = findViewById(R.id.reminder_tip)
        // Stays hidden until showTipsIfNeeded decides the tip has not been seen.
        mTipsView.visibility = View.GONE
        mTipsView.setOnClickListener { updateTipsVisibility() }
        reminderLayout = findViewById<ReminderLayout1>(R.id.setting_reminder_content)
        reminderLayout?.setItemListener(this)
        loadReminders()
    }

    private fun showTipsIfNeeded() {
        val appSp: AppDataManager = AppDataManager.getInstance()
        if (appSp.isTipsShown) {
            return
        }
        // Posting defers the change to the view's message queue instead of applying it during the
        // current callback.
        mTipsView.post(Runnable { mTipsView.visibility = View.VISIBLE })
        EventReporter.reportAlarmGuideFragment()
    }

    private fun initToolBar() {
        mToolBar = findViewById<SecondPagerToolBar1>(com.st.adsdk.R.id.toolbar)
        mToolBar.setTitle(resources.getString(R.string.setting_item_label_reminder))
        mToolBar.setToolBarListener(this)
    }

    private fun loadReminders() {
        reminderLayout?.bindItems(ReminderManager.getInstance().getSortedReminders(), this)
    }

    private fun initAd() {
        val adLayout: ViewGroup? = findViewById<ViewGroup>(com.st.adsdk.R.id.ad_container)
        AdManager.getInstance().showBanner(1102, adLayout, R.anim.ad_translate)
    }

    /**
     * Receives 0 from the add button or the tapped item's id, which is null if the item itself is
     * null.
     */
    private fun openAddReminder(reminderId: Long?) {
        val intent: Intent = Intent(this, ReminderAddActivity1::class.java)
        intent.putExtra("REMINDER_ID", reminderId)
        startActivityForResult(intent, REQUEST_CODE_ADD)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting_btn_add_reminder -> openAddReminder(0)
        }
    }

    override fun onItemClick(reminder: AlarmConfig?) {
        openAddReminder(reminder?.id)
    }

    /**
     * The button set by setYesAction carries the cancel label and only dismisses. The one set by
     * setCancelAction carries the confirm label and deletes the reminder, refreshes the list and
     * reports it.
     */
    override fun onItemLongClick(bean: AlarmConfig?) {
        bean ?: return
        // The id is read before the dialog opens, and the delete action uses this copy.
        val id: Long = bean.id
        val dialog: ConfirmDialog = ConfirmDialog(this)
        dialog.setDescText(R.string.setting_reminder_dialog_content)
        dialog.setYesAction(R.string.setting_reminder_dialog_Cancel) { dialog.dismiss() }
        dialog.setCancelAction(R.string.setting_reminder_dialog_sure) {
            ReminderManager.getInstance().removeReminder(id)
            dialog.dismiss()
            loadReminders()
            EventReporter.reportAlarmDelete(bean)
        }
        dialog.show()
    }

    override fun onItemCheckedChange(reminder: AlarmConfig?, isChecked: Boolean) {
        if (LogUtil.isDebug()) {
            LogUtil.d("Reminder", "onCheckChanged isChecked: $isChecked")
        }
        // With a null reminder the assignment is skipped, but the save call still runs.
        reminder?.enabled = isChecked
        ReminderManager.getInstance().saveReminder(reminder)
        // Only enabling dismisses the tip and reports; disabling just saves.
        if (isChecked) {
            updateTipsVisibility()
            EventReporter.reportAlarmOpen(reminder)
        }
    }

    private fun updateTipsVisibility() {
        // isShown is false when the view or an ancestor is not visible, so nothing is recorded
        // until the tip has actually appeared.
        if (!mTipsView.isShown) {
            return
        }
        mTipsView.visibility = View.GONE
        // Persisted so that showTipsIfNeeded returns early from now on.
        AppDataManager.getInstance().markTipsShown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 151: the add/edit page saved a reminder
        if (resultCode == 151) {
            loadReminders()
        }
    }

    override fun onBackClick() {
        finish()
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * Called with true when nothing is selected; the tip is offered only then.
     */
    override fun onNoneSelected(show: Boolean) {
        if (show) {
            showTipsIfNeeded()
        }
    }
}
