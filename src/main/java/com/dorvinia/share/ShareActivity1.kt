/*
 * Shows a share screen that renders workout totals or a settings card, snapshots that card as a
 * PNG and passes it, or a store-link text, to a chosen app. The launch extra under EXTRA_FROM
 * selects one of three modes, which decides the layout inflated in initViews, how bindResultViews
 * fills the totals, and what onItemClick sends. On a share tap the card is drawn to a bitmap on
 * the UI thread, written to a fixed file on a ThreadUtil worker, and the resulting Uri is handed
 * back to the UI thread for event reporting and the ShareUtil call. initViews must run before
 * bindResultViews, since it assigns the result TextViews.
 */
package com.dorvinia.share

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.TextView
import com.quadavel.base.BaseActivity
import com.raltania.db.DateFormatter
import com.raltania.db.ReportManager
import com.galdedor.utils.FileUtils
import com.galdedor.view.ShareClickListView1
import com.walk.steps.mm.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import unnamed.EventReporter
import unnamed.ShareBean
import unnamed.ShareUtil
import unnamed.ThreadUtil

class ShareActivity1 : BaseActivity(), View.OnClickListener, ShareClickListView1.OnShareItemListener {

    /**
     * Mode key read from the launch intent; it is compared against REPORT_SHARE_C, FINISH_SHARE_C
     * and SET_SHARE_C throughout the class.
     */
    private lateinit var mFrom: String

    //region Views
    private lateinit var mShareInfoView: View
    private lateinit var mShareClickListView: ShareClickListView1
    /**
     * Close button, hidden while a share is in progress and shown again once the share call has
     * been made.
     */
    private lateinit var mCloseView: View
    private lateinit var mLoadingDialog: ProgressDialog

    //region Result Views
    private lateinit var mWorkoutTextView: TextView
    private lateinit var mDurationTextView: TextView
    private lateinit var mKcalTextView: TextView
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFrom = intent.getStringExtra(EXTRA_FROM)
        // Order matters: the result TextViews are lateinit and only assigned inside initViews.
        initViews()
        bindResultViews()
    }

    override fun onDestroy() {
        // Dismissing here keeps a still-visible progress dialog from outliving its window when the
        // activity is destroyed mid-share.
        if (mLoadingDialog.isShowing) mLoadingDialog.dismiss()
        super.onDestroy()
    }

    /**
     * Report mode builds totals from stored trainings and finish mode copies preformatted strings
     * from the intent; settings mode has no branch, so its unassigned TextViews are never touched.
     */
    private fun bindResultViews() {
        when (mFrom) {
            REPORT_SHARE_C -> {
                // A missing time extra falls back to the current moment.
                var calendar: Calendar? = intent.getSerializableExtra(EXTRA_TIME) as Calendar?
                if (calendar == null) {
                    calendar = Calendar.getInstance()
                }
                var trainings = ReportManager.getTrainingsByDay(calendar!!)
                var kcal = 0
                var duration = 0
                var exercise = 0
                // Walk back up to 30 days to find the latest day with trainings
                if (null == trainings || trainings.isEmpty()) {
                    // The calendar is moved back one day per step, so at most the 30 days before
                    // the given date are searched; if all are empty the last (possibly empty) list
                    // is kept and the totals stay 0.
                    for (i in 0..29) {
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                        trainings = ReportManager.getTrainingsByDay(calendar)
                        if (null != trainings && !trainings.isEmpty()) {
                            break
                        }
                    }
                }
                if (trainings == null) {
                    return
                }
                // Example: trainings with calories 120 and 80, durationSeconds 600 and 900,
                // roundCount 3 and 2 give kcal 200, duration 1500 seconds and exercise 5.
                for (training in trainings) {
                    kcal += training.calories
                    duration += training.durationSeconds
                    exercise += training.roundCount
                }
                mWorkoutTextView.text = exercise.toString()
                mDurationTextView.text = DateFormatter.formatDuration(duration)
                mKcalTextView.text = kcal.toString()
            }
            FINISH_SHARE_C -> {
                // These extras are only set by startWithDetails, so finish mode expects to be
                // launched through it.
                mWorkoutTextView.text = intent.getStringExtra(EXTRA_EXERCISE)
                mDurationTextView.text = intent.getStringExtra(EXTRA_DURATION)
                mKcalTextView.text = intent.getStringExtra(EXTRA_KCAL)
            }
        }
    }

    private fun initViews() {
        when (mFrom) {
            // Both modes share one layout holding the three result fields; settings mode uses a
            // layout without them.
            REPORT_SHARE_C, FINISH_SHARE_C -> {
                setContentView(R.layout.act_share_kcal)
                mWorkoutTextView = findViewById(R.id.tv_report_exercises_value)
                mKcalTextView = findViewById(R.id.tv_report_kcal_value)
                mDurationTextView = findViewById(R.id.tv_report_duration_value)
            }
            SET_SHARE_C -> {
                setContentView(R.layout.act_share_setting)
            }
        }

        // These ids are looked up after either layout, so both layouts must define them.
        mShareInfoView = findViewById(R.id.share_info_view)
        mShareClickListView = findViewById(R.id.share_click_view)
        mShareClickListView.setListener(this)
        mCloseView = findViewById(R.id.img_close)
        mCloseView.setOnClickListener(this)
        mLoadingDialog = ProgressDialog(this)
        mLoadingDialog.setMessage(resources.getString(com.chad.library.R.string.loading))
    }
    // endregion

    //region ShareClickListView1.OnShareItemListener
    override fun onItemClick(bean: ShareBean?) {
        // Hidden before the snapshot is taken and made visible again at the end of the UI-thread
        // block.
        mCloseView.visibility = View.INVISIBLE
        mLoadingDialog.show()
        // Capturing runs here on the UI thread and saving runs off the main thread. Dialog and
        // intent work go back to the UI thread.
        val bitmap = captureView(mShareInfoView)
        ThreadUtil.execute(Runnable {
            val imageUri: Uri? = saveBitmapToUri(bitmap)
            runOnUiThread {
                // Skips reporting and sharing if the activity is already closing when the save
                // finishes.
                if (isFinishing) return@runOnUiThread
                mLoadingDialog.dismiss()
                when (mFrom) {
                    SET_SHARE_C -> EventReporter.reportSetShareClick(bean!!.label)
                    FINISH_SHARE_C -> EventReporter.reportFinishShareClick(bean!!.label)
                    REPORT_SHARE_C -> EventReporter.reportShareReportClick(bean!!.label)
                }
                // The "more" entry opens the system chooser; any other entry targets its package
                // and activity directly.
                if (bean!!.pkgName != "more") {
                    when (mFrom) {
                        SET_SHARE_C ->
                            if (bean.pkgName == "com.instagram.android"
                                    || bean.pkgName == "com.facebook.katana") {
                                ShareUtil.shareImageToApp(this@ShareActivity1, bean.pkgName,
                                        bean.activityName, imageUri!!)
                            } else {
                                val share_link = "https://play.google.com/store/apps/details?id=" + application.packageName
                                val shareText = String.format(resources.getString(R.string.share_word), share_link)
                                ShareUtil.shareTextToApp(this@ShareActivity1, bean.pkgName,
                                        bean.activityName, shareText)
                            }
                        FINISH_SHARE_C, REPORT_SHARE_C ->
                            ShareUtil.shareImageToApp(this@ShareActivity1, bean.pkgName,
                                    bean.activityName, imageUri!!)
                    }
                } else {
                    when (mFrom) {
                        SET_SHARE_C -> {
                            val shareLink = "https://play.google.com/store/apps/details?id=" + application.packageName
                            val shareText = String.format(resources.getString(R.string.share_word), shareLink)
                            ShareUtil.shareTextWithChooser(this@ShareActivity1, shareText)
                        }
                        FINISH_SHARE_C, REPORT_SHARE_C ->
                            ShareUtil.shareImageWithChooser(this@ShareActivity1, imageUri!!)
                    }
                }
                mCloseView.visibility = View.VISIBLE
            }
        })
    }
    //endregion

    private fun captureView(view: View): Bitmap {
        view.left
        view.top
        // The spec sizes come from the layout params, so this works only when the view declares
        // fixed pixel sizes; the bitmap itself uses the view's current laid-out width and height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getLayoutParams().width,
                View.MeasureSpec.EXACTLY
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
                view.getLayoutParams().height,
                View.MeasureSpec.EXACTLY
        )
        view.getMeasuredWidth()
        view.getMeasuredHeight()
        view.measure(widthSpec, heightSpec)
        // 利用bitmap生成画布
        val bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888
        )
        // 把view中的内容绘制在画布上
        val canvas = Canvas(bitmap)
        // Drawing into the canvas renders the view and its children into the bitmap without adding
        // it to any window.
        view.draw(canvas)
        return bitmap
    }

    /**
     * Runs on the worker thread; each share overwrites the same shareImage.png in the share
     * directory.
     */
    private fun saveBitmapToUri(bitmap: Bitmap): Uri {
        //保存图片
        val file = File(FileUtils.getShareDir(this), "shareImage.png")
        if (file.exists()) {
            file.delete()
        }
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
        } catch (e: FileNotFoundException) {
            // Write errors are only printed; a Uri for the file is still returned.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val uri: Uri
        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //sdk版本是7.0以上的的转换方式
            FileProvider.getUriForFile(this, packageName + ".fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        return uri
    }

    override fun onClick(v: View?) {
        when (v) {
            // The close button behaves like the back key.
            mCloseView -> onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_TIME = "extra_time"
        private const val EXTRA_FROM = "extra_from"
        private const val EXTRA_EXERCISE = "extra_exercise"
        private const val EXTRA_DURATION = "extra_duration"
        private const val EXTRA_KCAL = "extra_kcal"

        private const val REPORT_SHARE_C = "report_share_c"
        private const val FINISH_SHARE_C = "finish_share_c"
        private const val SET_SHARE_C = "set_share_c"

        /**
         * Sets only the time and mode extras, which suits report and settings mode; the time may
         * be null.
         */
        fun start(context: Context?, time: Calendar?, from: String) {
            val intent = Intent()
            intent.setClass(context, ShareActivity1::class.java)
            intent.putExtra(EXTRA_TIME, time)
            intent.putExtra(EXTRA_FROM, from)
            context!!.startActivity(intent)
        }

        /**
         * Also passes the three display strings that finish mode shows as they are.
         */
        fun startWithDetails(context: Context?, time: Calendar?, from: String,
                             exercise: String, duration: String, kcal: String) {
            val intent = Intent()
            intent.setClass(context, ShareActivity1::class.java)
            intent.putExtra(EXTRA_TIME, time)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_EXERCISE, exercise)
            intent.putExtra(EXTRA_DURATION, duration)
            intent.putExtra(EXTRA_KCAL, kcal)
            context!!.startActivity(intent)
        }
    }
}
