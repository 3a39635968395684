/*
 * Shows one stored heart-rate reading, looked up by the id in the launch intent, and lets the user
 * save a note or delete the reading. onCreate reads the intent into the record and the delete
 * flag, builds the views from them, then reports which variant was shown. The views expect the
 * record to be present. The toolbar's right item opens a confirm dialog whose listeners delete the
 * record and finish, and the save button writes the note back and finishes. Launcher.start sets
 * both extras under the keys loadRecord reads.
 */
package com.zenrevo.heartrate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.quadavel.base.BaseActivity
import com.raltania.db.HeartRate
import com.raltania.db.HeartRateRepository
import com.galdedor.view.HeartRateIndicateView1
import com.galdedor.view.SecondPagerToolBar1
import com.walk.steps.mm.R
import unnamed.ConfirmDialog
import unnamed.EventReporter

class HeartRateResultActivity1 : BaseActivity(),View.OnClickListener,SecondPagerToolBar1.ToolBarListener{

    private lateinit var  toolBar: SecondPagerToolBar1
    private var saveButton: Button? = null
    private var noteEdit: EditText? = null

    /**
     * DeleteDialogConfirmListener reads this to get the id to delete. It stays null if the
     * repository returns nothing for the id.
     */
    internal var record: HeartRate? = null
        private set

    /**
     * Comes from the intent. It decides whether the toolbar gets the delete item, whether the menu
     * is inflated, and which open event is reported.
     */
    private var showDeleteButton: Boolean = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_heart_rate_result)

        // Must run before setupViews, which reads both the record and the delete flag.
        loadRecord()

        setupViews()
        if (showDeleteButton){
            EventReporter.reportHrBpmFragment()
        } else {
            EventReporter.reportHrNoDeleteFragment()
        }

    }

    private fun loadRecord() {

        showDeleteButton = intent.getBooleanExtra(EXTRA_IS_NEED_SHOW_DELETE_BUTTON,false)
        // A missing extra gives id 0, which is still looked up.
        val id = intent.getLongExtra(HeartRateResultActivity1.EXTRA_DB_ID, 0L)
        record = HeartRateRepository.getHeartRate(id)
    }

    private fun setupViews() {
        setupToolbar()
        val scoreView = findViewById<TextView>(R.id.txt_rate_value)
        scoreView!!.text = record?.heartRate?.toString()

        val indicateView = findViewById<HeartRateIndicateView1>(R.id.heart_rate_indicate_view)
        // Throws if the record or its heartRate is null.
        indicateView.setProgress(record?.heartRate!!.toFloat())

        val scoreDes = findViewById<TextView>(R.id.txt_des)
        // The reading picks one of five bands, and each band marks its own row, icon and label as
        // checked. For example, 120 falls in 118..135, the third band. Anything below 0 or above
        // 153 goes to the fifth.
        when(record!!.heartRate) {
            in 0..89 -> {
                scoreDes.text = getString(R.string.heart_rate_des_one)
                findViewById<View>(R.id.ll_one)!!.isActivated = true
                findViewById<View>(R.id.img_type_des_one)!!.isActivated = true
                findViewById<TextView>(R.id.txt_type_des_one).setTextColor(resources.getColor(R.color.heart_rate_checked_text))
            }
            in 90..117 -> {
                scoreDes.text = getString(R.string.heart_rate_des_two)
                findViewById<View>(R.id.ll_two)!!.isActivated = true
                findViewById<View>(R.id.img_type_des_two)!!.isActivated = true
                findViewById<TextView>(R.id.txt_type_des_two).setTextColor(resources.getColor(R.color.heart_rate_checked_text))
            }
            in 118..135 -> {
                scoreDes.text = getString(R.string.heart_rate_des_three)
                findViewById<View>(R.id.ll_three)!!.isActivated = true
                findViewById<View>(R.id.img_type_des_three)!!.isActivated = true
                findViewById<TextView>(R.id.txt_type_des_three).setTextColor(resources.getColor(R.color.heart_rate_checked_text))
            }
            in 136..153 -> {
                scoreDes.text = getString(R.string.heart_rate_des_four)
                findViewById<View>(R.id.ll_four)!!.isActivated = true
                findViewById<View>(R.id.img_type_des_four)!!.isActivated = true
                findViewById<TextView>(R.id.txt_type_des_four).setTextColor(resources.getColor(R.color.heart_rate_checked_text))
            }
            else -> {
                scoreDes.text = getString(R.string.heart_rate_des_five)
                findViewById<View>(R.id.ll_five)!!.isActivated = true
                findViewById<View>(R.id.img_type_des_five)!!.isActivated = true
                findViewById<TextView>(R.id.txt_type_des_five).setTextColor(resources.getColor(R.color.heart_rate_checked_text))
            }
        }

        saveButton = findViewById<Button>(R.id.btn_save)
        saveButton?.setOnClickListener(this)

        noteEdit = findViewById<EditText>(R.id.edt_note)
        // With no note this returns early and leaves the field as the layout made it, since
        // nothing below depends on the note.
        val str = record?.note ?: return
        noteEdit!!.setText(str)
    }


    private fun setupToolbar() {
        toolBar = findViewById(com.st.adsdk.R.id.toolbar)
        (toolBar as SecondPagerToolBar1).setTitle(resources
                .getString(R.string.heart_rate_title))
        toolBar.setListener(this)
        // The screen has no action bar, so the delete item of heart_rate_result_menu shows here.
        if (showDeleteButton) {
            val view = TextView(this)
            view.setText(R.string.heart_rate_delete)
            view.setTextColor(resources.getColor(R.color.toolbar_text_color))
            toolBar.addRightView(view)
        }
    }


    /** Index 0 is the delete item, the only right view, added by setupToolbar. */
    override fun onItemSelected(position: Int) {
        // Both listeners get true, so answers are reported as delete clicks, never as back events.
        // The position is not checked.
        val dialog = ConfirmDialog(this)
        dialog.setDescText(R.string.heart_rate_delete_confirm)
        dialog.setYesAction(R.string.yes, DeleteDialogConfirmListener(this, true))
        dialog.setCancelAction(R.string.no, DeleteDialogCancelListener(true))
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        if (showDeleteButton){
            menuInflater.inflate(R.menu.heart_rate_result_menu, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onClick(view: View?) {
        // Only the save button is handled. The note is written before the save is reported and the
        // screen closed.
        if (view == saveButton) {
            noteEdit?.let {
                val note = noteEdit!!.text
                if (note != null) {
                    // Throws if the record is null. An empty text is still passed to the
                    // repository.
                    HeartRateRepository.updateHeartRateNote(record?.id!!, note.toString())
                }
            }
            EventReporter.reportHrSaveClick(record!!.heartRate)
            finish()
        }
    }

    override fun onNavigationClick() {
        finish()
    }

    /**
     * Callers start the screen here so the extras use exactly the keys that loadRecord reads back.
     */
    companion object Launcher {
        private val EXTRA_DB_ID = "extra_db_id"
        private val EXTRA_IS_NEED_SHOW_DELETE_BUTTON = "is_need_show_delete_button"

        fun start(mContext: Context, id: Long, showDeleteButton: Boolean) {
            val intent = Intent()
            intent.setClass(mContext, HeartRateResultActivity1::class.java)
            intent.putExtra(EXTRA_DB_ID, id)
            intent.putExtra(EXTRA_IS_NEED_SHOW_DELETE_BUTTON, showDeleteButton)
            mContext.startActivity(intent)
        }
    }
}
