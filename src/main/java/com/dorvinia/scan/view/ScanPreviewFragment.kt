/*
 * Hosts the scan entry screen, with a scan button and a reward-ad button; their clicks either
 * start a camera-permission check and ask the listener to reset into scanning, or play a rewarded
 * video. A RewardTimesCounter is given this fragment as its ScanProgressListener, and count
 * updates arriving in onScanProgress switch the scan button between its two modes and update the
 * reward button. The lateinit views and the counter are set in onCreateView through initViews, so
 * no click or progress callback may reach the fragment before its view is created.
 */
package com.dorvinia.scan.view

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dorvinia.scan.RewardTimesCounter
import com.dorvinia.scan.ScanProgressListener
import com.dorvinia.scan.permission.CameraPermissionHelper
import com.galdedor.view.RewardAdBtn1
import com.walk.steps.mm.R

import unnamed.AdManager
import unnamed.AnalyticsLogger
import unnamed.EventReporter
import unnamed.RewardAdListener
import unnamed.RewardItem

class ScanPreviewFragment : BaseScanFragment(), View.OnClickListener,
        ScanProgressListener {
    companion object {
        fun create(): ScanPreviewFragment {
            return ScanPreviewFragment()
        }
    }

    /**
     * Scan button behaviour: 0 runs the permission check and scan, 1 plays a reward video; only
     * setMode changes it.
     */
    private var mode = 0
    private lateinit var mScanBtn: Button
    private lateinit var mRewardBtn: RewardAdBtn1
    private lateinit var rewardTimesCtrl: RewardTimesCounter
    private lateinit var previewImage: ImageView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated without attaching; initViews fills every lateinit field here, and later
        // callbacks depend on this having run.
        val view = inflater.inflate(R.layout.fragment_scan, container, false)
        initViews(view)
        return view
    }


    private fun initViews(view: View) {
        previewImage = view.findViewById(R.id.img_preview)
        mScanBtn = view.findViewById(R.id.btn_scan)
        mScanBtn.setOnClickListener(this)
        val desc: TextView = view.findViewById(R.id.scan_preview_tools_desc)
        val originalFontTxt = getString(R.string.calorie_scan_preview_desc)
        desc.setText(Html.fromHtml(originalFontTxt), TextView.BufferType.SPANNABLE)
        mRewardBtn = view.findViewById(R.id.scan_preview_ad)
        mRewardBtn.setOnClickListener(this)
        getListener()?.onVisibilityChanged(false)
        //Ad
        rewardTimesCtrl = RewardTimesCounter(0, this)
        EventReporter.reportScanInFragment()
    }


    private fun checkPermissionAndScan() {
        EventReporter.reportScanClick()
        val hasPermission = CameraPermissionHelper.hasPermissions()
        if (hasPermission) {
            resetScanView()
        } else {
            // Result 0 follows the same path as an already granted permission, 1 shows a failure
            // toast, 2 to 4 only report events, and any other value does nothing.
            CameraPermissionHelper.requestPermissions(hostActivity!!) { result: Int ->
                when (result) {
                    0 -> {
                        resetScanView()
                        EventReporter.reportScanPerFragment(0)
                    }
                    1 -> {
                        Toast.makeText(context,
                                R.string.dialog_camera_permission_failed, Toast.LENGTH_SHORT).show()
                        EventReporter.reportScanPerFragment(1)
                    }
                    2 -> {
                        EventReporter.reportScanPerFragment(2)
                    }
                    3 -> {
                        EventReporter.reportScanOnFragment("set")
                    }
                    4 -> {
                        EventReporter.reportScanOnFragment("later")
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when(view) {
            // The scan button's action depends on mode, while the reward button always plays the
            // video.
            mScanBtn -> {
                when (mode) {
                    0 -> {
                        checkPermissionAndScan()
                    }
                    1 -> {
                        EventReporter.reportVideoLookDetailClick(6, 1)
                        showRewardVideo()
                    }
                }
            }
            mRewardBtn -> {
                showRewardVideo()
                EventReporter.reportVideoLookDetailClick(6, 2)
            }
        }
    }

    private fun resetScanView() {
        getListener()?.onReset()
    }

    override fun onScanShown() {
        rewardTimesCtrl.refreshState()
    }

    override fun onScanProgress(finished: Boolean, count: Int) {
        // No count left switches the scan button to reward-video mode: count 0 gives mode 1, while
        // count 3 gives mode 0.
        setMode(if (count == 0) 1 else 0)
        updateRewardButton(finished, count)
        if (finished) {
            //load ad ahead
            AdManager.getInstance().loadAd(1201, hostActivity)
        }
    }

    private fun setMode(value: Int) {
        mode = value
        when (mode) {
            0 -> {
                // Mode 0 removes the reward icon; mode 1 puts it on the left and reports that the
                // video button was shown.
                mScanBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            1 -> {
                mScanBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_reward_video, 0, 0, 0)
                EventReporter.reportVideoButtonFragment(6, 1)
            }

        }
    }

    private fun updateRewardButton(finished: Boolean, count: Int) {
        mRewardBtn.setRewardVisible(finished)
        // The tip shows the raw count, so 3 becomes "3".
        mRewardBtn.setTipText(count.toString())
    }

    /**
     * Only a true argument takes a time from the counter; false leaves it unchanged.
     */
    fun consumeReward(consume: Boolean) {
        if (consume) {
            rewardTimesCtrl.consumeTimes()
        }
    }

    private fun showRewardVideo() {
        val adManager = AdManager.getInstance()
        adManager.showRewardVideo(1201, hostActivity,
                object : RewardAdListener {
                    override fun onRewarded(item: RewardItem?, isRewarded: Boolean) {
                        if (!isRewarded) {
                            rewardTimesCtrl.addTimes()
                            AnalyticsLogger.logEvent("watch_reward_video")
                        }
                    }


                    // Nothing is done when the ad is destroyed.
                    override fun onAdDestroy() {
                    }
                })
    }
}
