/*
 * Shows a heart-rate guide page with a video from a raw resource and text chosen by a guide type.
 * The type is stored by setGuideType and reapplied in onCreateView after the views are bound, so
 * it can be set before the view exists. The close and action buttons call the listener and report
 * a click named after the type, and reportCause reports the page itself. Playback follows the
 * lifecycle and hide/show changes: it plays on view creation, resume and unhide, and rewinds and
 * pauses on hide. It pauses, stops and releases in onPause, onStop and onDestroy.
 */
package com.zenrevo.heartrate

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.zenrevo.media.view.FixedTextureVideoView1
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

import unnamed.EventReporter
import unnamed.VideoController

class HeartRateGuideFragment : Fragment(), View.OnClickListener {

    private var videoPlayer: VideoController? = null

    private var callback: OnActionListener? = null

    private var videoView: FixedTextureVideoView1? = null
    private var titleView: TextView? = null
    private var descTitle: TextView? = null
    private var descOne: TextView? = null
    private var descTwo: TextView? = null
    private var actionButton: Button? = null
    private var guideType: Int = 0

    fun setCallback(callback: OnActionListener?) {
        this.callback = callback
    }

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_heart_rate_guide, container, false)
        bindViews(view)
        // Replays a type stored before the view existed, when the safe calls in setGuideType had
        // no views to update.
        setGuideType(guideType)

        // Keep the content below the status bar
        val identifier = resources
                .getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension is missing, and then no margin is added. The
        // params are edited in place before the view is returned, so the margin applies on the
        // first layout; the cast requires parent_layout to sit in a FrameLayout.
        if (identifier > 0) {
            val topHeight = resources.getDimensionPixelSize(identifier)
            val content = view.findViewById<View>(R.id.parent_layout)
            val layoutParams = content.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = topHeight
        }


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playVideo()
    }

    private fun bindViews(view: View) {
        videoView = view.findViewById<FixedTextureVideoView1>(R.id.img_icon)
        // The controller exists only after onCreateView, which is why every later use goes through
        // a safe call.
        videoPlayer = VideoController(videoView!!)
        titleView = view.findViewById<TextView>(R.id.txt_title)
        descTitle = view.findViewById<TextView>(R.id.txt_des_title)
        descOne = view.findViewById<TextView>(R.id.txt_des_one)
        descTwo = view.findViewById<TextView>(R.id.txt_des_two)
        actionButton = view.findViewById<Button>(R.id.btn)
        actionButton?.setOnClickListener(this)
        // The root view also routes clicks here, but onClick acts only on the btn and img_close
        // ids.
        view.setOnClickListener(this)
        view.findViewById<View>(R.id.img_close)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn, R.id.img_close -> {
                // The listener is called before the click is reported; guide types outside 0..2
                // report nothing.
                callback?.onAction()

                when (guideType) {
                    0 -> {
                        EventReporter.reportHrDesClick("how_to")
                    }
                    1 -> {
                        EventReporter.reportHrDesClick("no-results")
                    }
                    2 -> {
                        EventReporter.reportHrDesClick("help")
                    }
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            playVideo()
        } else {
            // Hide and show transactions do not pause or resume the fragment, so playback is
            // switched here.
            videoPlayer?.seekTo(0)
            videoPlayer?.pause()
        }
        super.onHiddenChanged(hidden)
    }

    private fun playVideo() {
        val builder = StringBuilder()
        // Builds an android.resource URI of the form package/resource id for the bundled clip.
        builder.append("android.resource://")
        builder.append(context?.packageName)
        builder.append("/")
        builder.append(R.raw.heart_rate_anim)
        videoPlayer?.play(Uri.parse(builder.toString()))
    }

    // 0 and 2: how to measure, 1: no result
    fun setGuideType(guideType: Int) {
        this.guideType = guideType
        when (guideType) {
            0, 2 -> {
                descTitle?.visibility = View.GONE
                titleView?.text = getString(R.string.heart_rate_guide_how_to_measure_title)
                actionButton?.text = getString(R.string.heart_rate_guide_known)
                descOne?.text = getString(R.string.heart_rate_history_measure_how_one)
                descTwo?.text = getString(R.string.heart_rate_history_measure_how_two)
            }
            1 -> {
                descTitle?.visibility = View.VISIBLE
                titleView?.text = getString(R.string.heart_rate_guide_no_result_title)
                actionButton?.text = getString(R.string.heart_rate_guide_try_angin)
                descOne?.text = getString(R.string.heart_rate_history_measure_prompt)
                descTwo?.text = getString(R.string.heart_rate_history_measure_failed_des)
            }
        }
    }

    fun reportCause(invalidCause: String) {
        when (guideType) {
            0 -> {
                EventReporter.reportHrDesFragment("how_to")
            }
            1 -> {
                // The cause is appended with no separator, so a cause X yields the event name
                // no-resultsX, and it is also logged; types 0 and 2 ignore the cause.
                EventReporter.reportHrDesFragment("no-results" + invalidCause)
                LogUtil.log("Heart rate statistic:" + invalidCause)
            }
            2 -> {
                EventReporter.reportHrDesFragment("help")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped while hidden, since a hidden fragment still gets onResume.
        if (!isHidden) {
            playVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.pause()
    }

    override fun onStop() {
        super.onStop()
        videoPlayer?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer?.destroy()
    }

    interface OnActionListener {
        fun onAction()
    }
}
