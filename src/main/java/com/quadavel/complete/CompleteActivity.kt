/*
 * Shows the summary screen after a training session and handles every way out of it. handleIntent
 * reads the course and schedule ids and the exercise stats from the launching intent, fills the
 * text views and bumps completion counters kept in PreferenceStore; on some counts it opens a
 * congratulation dialog whose share list leads to onItemClick. Every exit goes through
 * finishWithFeedback, which reports the selected feel and any typed feedback before finishing.
 * Back presses may first show an interstitial from AdManager and only navigate once it closes.
 */
package com.quadavel.complete

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.quadavel.base.ProxyActivity
import com.quadavel.course.CourseDataManager
import com.raltania.db.DateFormatter
import com.raltania.db.ReportManager
import com.raltania.diet.DietFragment
import com.zenrevo.main.MainActivity1
import com.dorvinia.share.ShareActivity1
import com.galdedor.utils.AppUtils
import com.galdedor.utils.FileUtils
import com.galdedor.utils.PreferenceStore
import com.galdedor.utils.ViewCapture
import com.galdedor.view.BmiIndicateView1
import com.galdedor.view.BodyMonitorView1
import com.galdedor.view.ShareClickListView1
import com.galdedor.widget.HealthSignInStarAnimView1
import com.walk.steps.mm.R

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

import unnamed.AdCloseReason
import unnamed.AdManager
import unnamed.Ad
import unnamed.BillingManager
import unnamed.CloseableDialog
import unnamed.EventBus
import unnamed.EventReporter
import unnamed.ScheduleDay
import unnamed.ShareBean
import unnamed.ShareUtil
import unnamed.SimpleAdListener
import unnamed.ThreadUtil

class CompleteActivity : ProxyActivity(),
                         View.OnClickListener,
                         BodyMonitorView1.OnBodyChangeListener,
                         ShareClickListView1.OnShareItemListener
{
    
    
    // Preference keys for three running counters. Their values persist across launches, so each
    // completed session adds one to the stored totals.
    companion object
    {
        private const val KEY_TRAINING_COMPLETE_TIMES = "key_training_complete_times"
        private const val KEY_FREE_TRAINING_COMPLETE_TIMES = "key_free_training_complete_times"
        private const val KEY_AD_TRAINING_COMPLETE_TIMES = "key_ad_training_complete_times"
    }
    
    
    private var toolbar: Toolbar? = null
    private var courseId: Int = 0
    private var scheduleId: Int = 0
    private var schedule: ScheduleDay? = null
    private lateinit var durationText: TextView
    private lateinit var kcalText: TextView
    private lateinit var exerciseText: TextView
    
    private lateinit var feelEasyView: ImageView
    private lateinit var feelModerateView: ImageView
    private lateinit var feelExhaustedView: ImageView
    
    private lateinit var bodyMonitorView: BodyMonitorView1
    private lateinit var bmiIndicateView: BmiIndicateView1
    
    private lateinit var heartRateView: View
    private lateinit var dietView: View
    
    private lateinit var feedbackEditText: EditText
    
    // Root of the congratulation dialog layout. It is captured as the bitmap that gets shared.
    private lateinit var shareInfoView: View
    
    private lateinit var preferencesUtils: PreferenceStore
    
    private lateinit var dayText: TextView
    
    // Assigned only when the congratulation dialog is built. Its one reader is onItemClick, which
    // is reached from that dialog's share list.
    private lateinit var loadingDialog: ProgressDialog
    
    private var adShown = false
    
    // Total completions including the current one. checkShowCongratulationDialog uses it to decide
    // whether to show the dialog.
    private var completeTimes: Int = 0
    
    // Per-course-type counters. They are only advanced for users who are not VIP.
    private var freeTrainingCompleteTimes: Int = 0
    private var adTrainingCompleteTimes: Int = 0
    
    
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // When isBackIntercepted() is true, setup stops right after super.onCreate, so no layout
        // is set and no lateinit field is assigned. The other overrides check the same flag before
        // touching those fields.
        if (isBackIntercepted())
        {
            return
        }
        // Panning keeps the focused feedback EditText visible above the soft keyboard instead of
        // resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        
        setContentView(R.layout.activity_complete)
        
        toolbar = findViewById(com.st.adsdk.R.id.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        toolbar?.setNavigationOnClickListener({
                                                 onBackPressed()
                                             })
        // Builds the share screen from the same intent extras that handleIntent displays, stamped
        // with the current time. The listener returns true for every item, so every menu click is
        // consumed.
        toolbar?.setOnMenuItemClickListener({ x ->
                                               if (x.itemId == R.id.action_share)
                                               {
                                                   val calendar = Calendar.getInstance()
                                                   val exerciseTimes = intent.getIntExtra("exercise_times", 0).toString()
                                                   val exerciseDuration = DateFormatter.formatDuration(intent.getIntExtra("exercise_duration", 0))
                                                   val exerciseCalories = intent.getFloatExtra("exercise_calories", 0f).toString()
                                                   ShareActivity1.startWithDetails(this@CompleteActivity,
                                                          calendar,
                                                          "finish_share_c",
                                                          exerciseTimes,
                                                          exerciseDuration,
                                                          exerciseCalories)
                                               } 
                                               true
                                           })
        setStatusBarPaddingAndHeight(toolbar!!)     
        preferencesUtils = PreferenceStore(this)
        durationText = findViewById(R.id.complete_tv_duration) as TextView
        kcalText = findViewById(R.id.complete_tv_kcal) as TextView
        exerciseText = findViewById(R.id.complete_tv_exercise) as TextView
        
        dayText = findViewById(R.id.day) as TextView
        
        
        val intent: Intent = intent
        // Must run after preferencesUtils and the four text views are assigned, because
        // handleIntent writes into them. If the lesson lookup fails it calls finish(), but
        // onCreate still carries on with the rest of its setup.
        handleIntent(intent)
        
        feelEasyView = findViewById(R.id.complete_img_easy) as ImageView
        // The three feel listeners keep at most one face selected. selectedFeelIndex later turns
        // that selection into a number.
        feelEasyView.setOnClickListener({
                                            feelEasyView.isSelected = true
                                            feelModerateView.isSelected = false
                                            feelExhaustedView.isSelected = false
                                        })
        feelModerateView = findViewById(R.id.complete_img_moderate) as ImageView
        feelModerateView.setOnClickListener({
                                                feelEasyView.isSelected = false
                                                feelModerateView.isSelected = true
                                                feelExhaustedView.isSelected = false
                                            })
        feelExhaustedView = findViewById(R.id.complete_img_exhausted) as ImageView
        feelExhaustedView.setOnClickListener({
                                                 feelEasyView.isSelected = false
                                                 feelModerateView.isSelected = false
                                                 feelExhaustedView.isSelected = true
                                             })
        
        heartRateView = findViewById(R.id.img_heart)
        dietView = findViewById(R.id.img_diet)
        heartRateView.setOnClickListener(this)
        dietView.setOnClickListener(this)
        
        bodyMonitorView = findViewById(R.id.body_monitor_view) as BodyMonitorView1
        bmiIndicateView = findViewById(R.id.bmi_indicate_view) as BmiIndicateView1
        bodyMonitorView.setSource("from_complete")
        bodyMonitorView.setListener(this)
        feedbackEditText = findViewById(R.id.edit_feedback_title) as EditText
        
        // Runs after the body views are found, because it binds data into them.
        refreshBodyMonitor()
        
        EventReporter.reportFinishFragment(schedule)
    }
    
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        // With back interception active, no menu is inflated and the share action never appears.
        if (isBackIntercepted())
        {
            return super.onCreateOptionsMenu(menu)
        }
        menuInflater.inflate(R.menu.complete_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
    
    // The lesson is resolved through CourseDataManager, and a missing course or lesson finishes
    // the activity before any counter changes. Otherwise the total counter is read, incremented
    // and written back. For example, a stored value of 4 becomes 5, which later makes the
    // congratulation dialog appear.
    private fun handleIntent(intent: Intent)
    {
        courseId = intent.getIntExtra("course_id", 0)
        scheduleId = intent.getIntExtra("schedule_id", 0)
        val courseProgress = CourseDataManager.instance.findCourseItem(courseId)
        val witch = courseProgress?.findLessonById(scheduleId)
        if (witch == null)
        {
            finish()
            return
        }
        schedule = witch
        
        dayText.text = witch.cachedScheduleIdValue.toString() + getString(R.string.day)
        
        exerciseText.text = intent.getIntExtra("exercise_times", 0).toString()
        durationText.text = DateFormatter.formatDuration(intent.getIntExtra("exercise_duration", 0))
        kcalText.text = intent.getFloatExtra("exercise_calories", 0f).toString()
        
        completeTimes = preferencesUtils.readInt(KEY_TRAINING_COMPLETE_TIMES, 0)
        completeTimes++
        preferencesUtils.writeInt(KEY_TRAINING_COMPLETE_TIMES, completeTimes)
        
        // VIP users skip the per-type counters. Type 1 is also counted only when the user is not
        // premium.
        if (!BillingManager.getInstance().isVip)
        {
            // 0: free course, 1: course unlocked by ads
            when (courseProgress!!.getType())
            {
                0 -> {
                    freeTrainingCompleteTimes = preferencesUtils.readInt(KEY_FREE_TRAINING_COMPLETE_TIMES, 0)
                    freeTrainingCompleteTimes++
                    preferencesUtils.writeInt(KEY_FREE_TRAINING_COMPLETE_TIMES, freeTrainingCompleteTimes)
                }
                1 -> {
                    if (!BillingManager.getInstance().isPremium)
                    {
                        adTrainingCompleteTimes = preferencesUtils.readInt(KEY_AD_TRAINING_COMPLETE_TIMES, 0)
                        adTrainingCompleteTimes++
                        preferencesUtils.writeInt(KEY_AD_TRAINING_COMPLETE_TIMES, adTrainingCompleteTimes)
                    }
                }
            }
        }
        
        // Both checks return false, so the congratulation check runs on every call that gets this
        // far, including calls from onNewIntent.
        if (!(shouldShowInterstitial()) && !(shouldShowRating()))
        {
            checkShowCongratulationDialog()
        }        
    }
    
    private fun shouldShowInterstitial(): Boolean
    {
        return false
    }
    
    private fun shouldShowRating(): Boolean
    {
        return false
    }
    
    private fun checkShowCongratulationDialog(): Boolean
    {
        // Shows on counts 1 and 3 and on every multiple of 5. For example, counts 1, 3, 5, 10 and
        // 15 show the dialog, while 2, 4, 6 and 7 do not. Returns true only when the dialog was
        // shown.
        if (completeTimes == 1 || completeTimes == 3 || completeTimes % 5 == 0)
        {
            // Created here so onItemClick has a progress dialog to show while the share image is
            // written.
            loadingDialog = ProgressDialog(this)
            loadingDialog.setMessage(this.resources.getString(com.chad.library.R.string.loading))
            
            val congratulationDialog = CloseableDialog(this, R.layout.complete_exercise_share, false)
            congratulationDialog.setClickListener(R.id.img_close, { v ->
                                                      congratulationDialog.onBackPressed()
                                                      
                                                      // The close button dismisses the dialog through its
                                                      // back handling and then reports the close.
                                                      EventReporter.reportPopupFinishCloseFragment()
                                                  })
            val contentView = congratulationDialog.contentView
            val shareClickView = contentView.findViewById(R.id.share_click_view) as ShareClickListView1
            shareClickView.setBackgroundColor(Color.WHITE)
            shareClickView.setListener(this)
            val txtStatus = contentView.findViewById(R.id.txt_status) as TextView
            txtStatus.setTextColor(resources.getColor(R.color.complete_share_bottom_title))
            val txtDescription = contentView.findViewById(R.id.txt_description) as TextView
            val txtTimes = contentView.findViewById(R.id.txt_times) as TextView
            txtTimes.text = completeTimes.toString()
            // Picks the description text for count 1, count 3 or any other count. Each template
            // gets the count as its string argument.
            when (completeTimes)
            {
                1 -> {
                    txtDescription.text = String.format(getString(R.string.complete_share_congratulation_times_description_1), completeTimes.toString())
                }
                3 -> {
                    txtDescription.text = String.format(getString(R.string.complete_share_congratulation_times_description_3), completeTimes.toString())
                }
                else -> {
                    txtDescription.text = String.format(
                            getString(R.string.complete_share_congratulation_times_description_more), completeTimes.toString())
                }
            }
            val parentLayout = contentView.findViewById<View>(R.id.parent_layout)
            // Keeps the dialog's parent layout so a later share captures the whole card, not just
            // the text.
            shareInfoView = parentLayout
            val animView = contentView.findViewById(R.id.anim_view) as HealthSignInStarAnimView1
            animView.playAnimation()
            
            congratulationDialog.show()
            
            return true
            
        }
        return false
        
    }
    
    // Writes to one fixed file name in the cache directory, replacing any earlier share image.
    // Write errors are only printed, and a URI is still returned for the file.
    private fun saveBitmapToUri(bitmap: Bitmap): Uri
    {
        val file = File(FileUtils.getCacheDirectory(this), "shareImage.png")
        if (file.exists())
        {
            file.delete()
        }
        try
        {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
        }
        catch (e: FileNotFoundException)
        {
            e.printStackTrace()
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }
        
        val uri: Uri = if (android.os.Build.VERSION.SDK_INT >= 24)
        {
            FileProvider.getUriForFile(this, this.packageName + ".fileProvider", file)
        }
        else
        {
            Uri.fromFile(file)
        }
        return uri
    }
    
    override fun onItemClick(bean: ShareBean?)
    {
        
        // Capture runs here on the UI thread and file writing off the main thread while the
        // progress dialog shows. Dismissal and the share intent go back on the UI thread.
        loadingDialog.show()
        val bitmap = ViewCapture.captureView(shareInfoView)
        ThreadUtil.execute {
            val uri = saveBitmapToUri(bitmap)
            runOnUiThread {
                loadingDialog.dismiss()
                // bean is dereferenced with `!!`, so a null ShareBean throws at this point. The
                // throw happens on the UI thread after the file is written.
                EventReporter.reportPopupFinishFragment(bean!!.label)
                // The "more" entry opens the system chooser. Any other entry targets its own
                // package and activity directly.
                when (bean.pkgName)
                {
                    "more" -> {
                        ShareUtil.shareImageWithChooser(this, uri)
                    }
                    else -> {
                        ShareUtil.shareImageToApp(this, bean.pkgName, bean.activityName, uri)
                    }
                }
            }
            
        }
    }
    
    // VIP users finish this screen and then launch the diet screen. Everyone else opens the main
    // screen on tab 4 before finishing. In both cases feedback is reported through
    // finishWithFeedback.
    private fun openDietTab()
    {
        if (BillingManager.getInstance().isVip)
        {
            finishWithFeedback()
            DietFragment.launch(this, "finish")
        }
        else
        {
            MainActivity1.startWithTab(this, 4)
            finishWithFeedback()
        }
    }

    
    
    // A new intent runs handleIntent again. That re-reads the lesson and advances the completion
    // counters a second time.
    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)
        if (isBackIntercepted())
        {
            return
        }
        if (intent != null)
        {
            handleIntent(intent)
        }
    }
    
    // super.onBackPressed is never called, so leaving happens only through the navigation in
    // showAdThenExit. The event is posted before any ad or navigation starts.
    override fun onBackPressed()
    {
        if (isBackIntercepted())
        {
            return
        }
        
        EventBus.post(1, true)
        
        
        showAdThenExit()
    }
    
    
    // Starts the main screen on tab 2 with the rate-dialog flag, then reports feedback and
    // finishes this screen.
    private fun openMainWithRateDialog()
    {
        val intent = MainActivity1.createIntent(this, 2)
        intent.putExtra("flag_activity_check_gp_rate_dialog", true)
        startActivity(intent)
        finishWithFeedback()
    }
    
    // Reports the back event first, then the feel index if one is selected. Non-empty feedback is
    // reported with the key "courseId,scheduleId", such as "12,3" for course 12 and schedule 3.
    // finish() runs last, so all reports are sent before the activity closes.
    private fun finishWithFeedback()
    {
        EventReporter.reportFinishBack()
        
        val selectedFeelIndex = selectedFeelIndex()
        if (selectedFeelIndex != -1)
        {
            EventReporter.reportFinishFeel(selectedFeelIndex)
        }
        
        val editableText = feedbackEditText.text
        if (editableText != null && editableText.length > 0)
        {
            EventReporter.reportFinishFbContent(courseId.toString() + "," + scheduleId, editableText.toString())
        }
        
        finish()
    }
    
    // Returns 1, 2 or 3 for easy, moderate or exhausted, and -1 when nothing is selected. The
    // click handlers guarantee at most one of them is selected.
    private fun selectedFeelIndex(): Int
    {
        if (feelEasyView.isSelected)
        {
            return 1
        }
        else if (feelModerateView.isSelected)
        {
            return 2
        }
        else if (feelExhaustedView.isSelected)
        {
            return 3
        }
        return -1
        
    }
    
    // Looks for body data today first, then on each of up to ten earlier days. The calendar is
    // left on the day that matched. For example, with nothing today and an entry yesterday,
    // bindData receives yesterday's date. If none of the eleven days has data, both views stay
    // unchanged.
    private fun refreshBodyMonitor()
    {
        val calendar = Calendar.getInstance()
        var latestUserInfoOfDay = ReportManager.getLatestUserInfoOfDay(calendar)
        if (latestUserInfoOfDay == null)
        {
            for (i in 0..9)
            {
                calendar.add(Calendar.DATE, -1)
                latestUserInfoOfDay = ReportManager.getLatestUserInfoOfDay(calendar)
                if (latestUserInfoOfDay != null)
                {
                    break
                }
            }
        }
        
        
        if (latestUserInfoOfDay != null)
        {
            bodyMonitorView.bindData(calendar.time, latestUserInfoOfDay.bmi, latestUserInfoOfDay.weight, latestUserInfoOfDay.height)
            bmiIndicateView.setBmi(latestUserInfoOfDay.bmi)
        }
    }
    
    // Input with a non-positive weight or height, or a null calendar, is ignored entirely. Height
    // is converted from centimetres to metres for the BMI, so 170 cm becomes 1.7.
    override fun onBodyChanged(calendar: Calendar?,
            weightInKg: Float,
            heightInCm: Float)
    {
        // update db
        if (weightInKg > 0 && heightInCm > 0 && calendar != null)
        {
            val bmi = AppUtils.calculateBmi(weightInKg, heightInCm / 100.0f)
            ReportManager.saveUserInfo(calendar,
                    heightInCm,
                    weightInKg,
                    bmi)
            // refresh
            val latestUserInfoOfDay = ReportManager.getLatestUserInfoOfDay(calendar)
            if (latestUserInfoOfDay != null)
            {
                bodyMonitorView.bindData(calendar.time, latestUserInfoOfDay.bmi,
                        latestUserInfoOfDay.weight, latestUserInfoOfDay.height)
                bmiIndicateView.setBmi(latestUserInfoOfDay.bmi)
            }
            else
            {
                bodyMonitorView.bindData(calendar.time, 0f, 0f, 0f)
                bmiIndicateView.setBmi(0f)
            }
        }
    }
    
    // Both targets lead off this screen. The diet click is reported here, while the heart-rate
    // click is reported inside openHeartRate.
    override fun onClick(v: View?)
    {
        if (v == heartRateView)
        {
            openHeartRate()
        }
        else if (v == dietView)
        {
            EventReporter.reportFinishDietClick()
            openDietTab()
        }
    }
    
    // Opens the main screen on tab 3 with the heart-rate flag set. Then it reports the click and
    // finishes through finishWithFeedback.
    private fun openHeartRate()
    {
        val intent = MainActivity1.createIntent(this, 3)
        intent.putExtra("flag_go_to_heart_rate", true)
        startActivity(intent)
        
        EventReporter.reportFinishHrClick()
        finishWithFeedback()
    }
    
    
    // Navigation waits for the ad only when the ad id is loaded and showAd returns true. In that
    // case the close callback removes its own listener and opens the main screen. The listener is
    // registered after showAd returns. Otherwise the main screen opens at once.
    private fun showAdThenExit()
    {
        if (!adShown && AdManager.getInstance().isAdLoaded(1001) && AdManager.getInstance().showAd(
                1001, this))
        {
            AdManager.getInstance().setAdListener(1001, object : SimpleAdListener()
            {
                override fun onAdClose(ad: Ad?, reason: AdCloseReason?)
                {
                    super.onAdClose(ad, reason)
                    AdManager.getInstance().removeAdListener(1001, this)
                    openMainWithRateDialog()
                }
            })
        }
        else
        {
            openMainWithRateDialog()
        }
        
    }
    
}
