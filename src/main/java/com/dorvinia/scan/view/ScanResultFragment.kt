/*
 * Shows a captured photo, runs food recognition on it and presents either a nutrition list, a list
 * of candidate items, or a failure view inside a draggable panel. The caller sets the image path
 * first, and recognition starts only when onActivityResult sees request 1001 with RESULT_OK. That
 * loads a bitmap sized to the preview's parent, displays it with the scanning animation and hands
 * it to ScanManager on a worker thread. Both callbacks route through showResult, which switches to
 * the UI thread to fill the RecyclerView or show the failure view. ScanManager is released when
 * the scan is hidden, when the view is destroyed, or when a result arrives after the host activity
 * is gone.
 */
package com.dorvinia.scan.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorvinia.scan.BitmapUtils
import com.dorvinia.scan.NutritionCallback
import com.dorvinia.scan.ScanManager
import com.dorvinia.scan.entity.NutritionRes
import com.snail.utilsdk.DensityUtils
import com.snail.utilsdk.LogUtil
import com.walk.steps.mm.R

import unnamed.CalorieItem
import unnamed.CalorieItemAdapter
import unnamed.CalorieListAdapter
import unnamed.EventReporter
import unnamed.ThreadUtil

class ScanResultFragment : BaseScanFragment(), DragLayout1.DragListener {
    companion object {
        fun create(): ScanResultFragment {
            return ScanResultFragment()
        }
    }

    private var previewImage: ImageView? = null
    private var calorieRecycler: RecyclerView? = null
    /**
     * Empty until setImagePath is called; a blank path makes recognizePreview do nothing.
     */
    private var imagePath = ""
    private lateinit var mScanView: ScanLightView1
    /**
     * Zero means not yet measured; targetWidth and targetHeight fill these once and then reuse
     * them.
     */
    private var cachedWidth:Int = 0
    private var cachedHeight:Int = 0
    private lateinit var mHandleTxt: TextView
    private var dragLayout: DragLayout1? = null
    private lateinit var mHandleArrow: ShineView1
    private lateinit var mFailedView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.fragment_scan_result, container, false)
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        previewImage = view.findViewById(R.id.img_preview)
        calorieRecycler = view.findViewById(R.id.calorie_rcy)
        calorieRecycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mScanView = view.findViewById(R.id.scan_light_view)
        dragLayout = view.findViewById(R.id.dragLayout)
        dragLayout?.setDragListener(this)
        mFailedView = view.findViewById(R.id.scan_tools_failed)
        mHandleArrow = view.findViewById(R.id.handle_arrow)
        mHandleTxt = view.findViewById(R.id.handle_txt)
        EventReporter.reportScanFragment()
    }

    fun setImagePath(path: String) {
        imagePath = path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a result other than RESULT_OK, leaves the screen as it is.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                recognizePreview()
            }
        }
    }

    private fun recognizePreview() {
        if (imagePath.isNotBlank() && context != null) {
            val size = targetSize()
            // A null bitmap skips both the preview and the recognition.
            val bitmap = BitmapUtils.loadBitmap(imagePath, size.first, size.second)
            bitmap?.apply {
                showPreview(this)
                mScanView.visibility = View.VISIBLE
                // Recognition runs off the main thread; showResult moves the UI work back with
                // runOnUiThread.
                ThreadUtil.execute {
                    ScanManager.instance.recognize(context!!, this, imagePath, object : NutritionCallback {
                        override fun onSuccess(list: List<NutritionRes>) {
                            showResult(list)
                            EventReporter.reportScanSuccess(nutritionNames(list))
                        }

                        override fun onFailure(code: Int, msg: String,
                                               candidates: List<CalorieItem>?) {
                            LogUtil.e("CalorieScan", msg)
                            // Null data with candidates shows the candidate list; if the
                            // candidates are null as well, the failure view is shown.
                            showResult(null, candidates)
                            EventReporter.reportScanFailed(calorieNames(candidates))
                        }

                    })
                }
            }

        }
    }

    /**
     * Joins names with a trailing comma, so items named apple and rice give "apple,rice,", and an
     * empty list gives an empty string.
     */
    private fun nutritionNames(data: List<NutritionRes>): String {
        val stringBuilder = StringBuilder()
        data.forEach {
            stringBuilder.append(it.name)
            stringBuilder.append(",")
        }
        return stringBuilder.toString()
    }

    /**
     * Same format as nutritionNames, but a null or empty list gives an empty string.
     */
    private fun calorieNames(candidates: List<CalorieItem>?): String {
        if (!candidates.isNullOrEmpty()) {
            val stringBuilder = StringBuilder()
            candidates.forEach {
                stringBuilder.append(it.name)
                stringBuilder.append(",")
            }
            return stringBuilder.toString()
        }
        return ""
    }

    private fun showPreview(bitmap: Bitmap) {
        // True only for landscape images: 1200x800 is fitted whole with CENTER_INSIDE, while
        // 800x1200 or a square image fills the view with CENTER_CROP.
        val aspectRadio = bitmap.width > bitmap.height
        previewImage?.scaleType = if (aspectRadio) ImageView.ScaleType.CENTER_INSIDE else ImageView.ScaleType.CENTER_CROP
        previewImage?.setImageBitmap(bitmap)
    }

    /**
     * When data is non-null it wins over candidates. If hostActivity is gone or finishing, the UI is
     * not touched and only the recognizer is released.
     */
    private fun showResult(data: List<NutritionRes>?, candidates: List<CalorieItem>? = null) {
        val activity = hostActivity
        if (null != activity && !activity.isFinishing) {
            // Callbacks come from the worker thread, so all view changes are posted to the UI
            // thread.
            this@ScanResultFragment.activity?.runOnUiThread {
                mScanView.visibility = View.GONE
                getListener()?.onVisibilityChanged(true)
                // Both null means recognition gave nothing to list, so only the failure view is
                // shown.
                if (data == null && candidates == null) {
                    setContentHidden(true)
                    //scanFailed
                    return@runOnUiThread
                }
                setContentHidden(false)
                if (data != null) {
                    mHandleTxt.setText(R.string.calorie_scan_result_title)
                    val listAdapter = CalorieListAdapter(context, data)
                    calorieRecycler?.adapter = listAdapter
                } else if (candidates != null) {
                    val originalFontTxt = getString(R.string.calorie_scan_result_vision_title)
                    mHandleTxt.setText(Html.fromHtml(originalFontTxt), TextView.BufferType.SPANNABLE)
                    val adapter = CalorieItemAdapter(context, candidates)
                    calorieRecycler?.adapter = adapter
                }
            }
        } else {
            ScanManager.instance.release()
        }
    }

    /**
     * Clears the result views and releases the recognizer each time the scan screen is hidden.
     */
    override fun onScanHidden() {
        super.onScanHidden()
        resetViews()
        ScanManager.instance.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the scanning and shine animations before the views go away.
        mScanView.stopScan()
        mHandleArrow.stopShine()
        ScanManager.instance.release()
    }

    /**
     * hidden true shows the failure view and hides the panel and arrow, and false does the
     * reverse. The panel is opened only if it is actually on screen after becoming visible, and
     * the listener is told whether content is being animated in.
     */
    private fun setContentHidden(hidden: Boolean) {
        getListener()?.onAnimating(!hidden)
        dragLayout?.let {
            it.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
            if (it.isShown) {
                it.open()
            }
        }
        mHandleArrow.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
        mFailedView.visibility = if (hidden) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Returns every result view to its hidden state, as before a scan.
     */
    fun resetViews() {
        mScanView.visibility = View.GONE
        dragLayout?.visibility = View.INVISIBLE
        mHandleArrow.visibility = View.INVISIBLE
        mFailedView.visibility = View.INVISIBLE
    }

    private fun targetSize(): android.util.Pair<Int, Int> {
        return android.util.Pair(targetWidth(), targetHeight())
    }

    /**
     * Uses the parent's laid-out width and falls back to the screen width when the parent has not
     * been measured: a 1080-pixel parent caches 1080, a zero-width one caches the screen width.
     * Once the value is nonzero it is never recomputed.
     */
    private fun targetWidth(): Int {
        if (cachedWidth == 0) {
            cachedWidth = (previewImage?.parent as View).width
            if (cachedWidth == 0) {
                cachedWidth = DensityUtils.screenWidth()
            }
        }
        return cachedWidth
    }

    private fun targetHeight(): Int {
        // Height follows the same rule as targetWidth, with the screen height as the fallback.
        if (cachedHeight == 0) {
            cachedHeight = (previewImage?.parent as View).height
            if (cachedHeight == 0) {
                cachedHeight = DensityUtils.screenHeight()
            }
        }
        return cachedHeight
    }

    /**
     * The handle arrow rotates to match the panel's open or closed state.
     */
    override fun onOpened() {
        mHandleArrow.setRotated(true)
    }

    override fun onClosed() {
        mHandleArrow.setRotated(false)
    }

    /**
     * Drag position changes are ignored.
     */
    override fun onPositionChanged(position: Int) {
    }
}
