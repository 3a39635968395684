/*
 * Runs a calorie scan screen that swaps between a ScanPreviewFragment and a ScanResultFragment
 * through FragmentSwitcher. A reset from a fragment launches the system camera to write scan.png
 * in the cache directory. A successful capture with request code 1001 switches to the result
 * fragment and passes it the file path and the result intent. A cancelled capture, toolbar tab 0
 * and back presses while the preview is hidden all return to the preview. A back press while the
 * preview is showing finishes the activity. The toolbar camera view is shown or hidden through
 * onVisibilityChanged.
 */
package com.dorvinia.scan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.quadavel.base.BaseActivity
import com.zenrevo.main.FragmentSwitcher
import com.dorvinia.scan.view.ScanPreviewFragment
import com.dorvinia.scan.view.ScanResultFragment
import com.dorvinia.scan.view.ScanViewCallback
import com.galdedor.utils.FileUtils
import com.galdedor.view.SecondPagerToolBar1
import com.snail.utilsdk.NetworkUtils
import com.walk.steps.mm.R
import unnamed.EventReporter
import java.io.File

class CalorieScanActivity1 : BaseActivity(), ScanViewCallback, SecondPagerToolBar1.ToolBarListener {
    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val intent = Intent(context, CalorieScanActivity1::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until startCamera runs; a capture result is handled only while this is set.
     */
    private var scanFile: File? = null
    private lateinit var photoBtn: View
    private lateinit var toolBar: SecondPagerToolBar1

    /**
     * Shown at start and whenever the flow returns to the preview.
     */
    private val resultFragment: ScanPreviewFragment = ScanPreviewFragment.create()

    /**
     * Shown only after a successful capture.
     */
    private val cameraFragment: ScanResultFragment = ScanResultFragment.create()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calorie_scan)
        initToolBar()
        // On recreation, this removes the fragments the framework restored, because the fields
        // hold fresh instances that the switch below adds.
        if (savedInstanceState != null) {
            clearFragments()
        }
        FragmentSwitcher.switchFragment(
            this,
            resultFragment, ScanPreviewFragment::class.java.simpleName
        )
    }

    private fun initToolBar() {
        toolBar = findViewById(R.id.toolbar)
        toolBar.setTitle(resources.getString(R.string.calorie_scan_title))
        toolBar.setListener(this)
        // The inflated camera view starts invisible; onVisibilityChanged toggles it.
        photoBtn =
            LayoutInflater.from(this).inflate(R.layout.view_calorie_topbar_camera, null).also {
                toolBar.setCustomView(it)
                it.visibility = View.INVISIBLE
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1001 matches the request code passed in startCamera.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && scanFile != null) {
            FragmentSwitcher.switchFragment(
                this@CalorieScanActivity1,
                cameraFragment, ScanResultFragment::class.java.simpleName
            )
            // The image path is set after the switch, and then the raw result is forwarded to the
            // fragment.
            cameraFragment.setImagePath(scanFile!!.path)
            cameraFragment.onActivityResult(requestCode, resultCode, data)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            FragmentSwitcher.switchFragment(
                this@CalorieScanActivity1,
                resultFragment, ScanPreviewFragment::class.java.simpleName
            )
        }
    }


    override fun onReset() {
        startCamera()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        photoBtn.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun clearFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        val fm = supportFragmentManager
        for (fragment in fm.fragments) {
            transaction.remove(fragment)
        }
        // Runs the removals at once, so they finish before onCreate switches in the preview.
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Returns false with a toast when offline. Otherwise it returns true, even when no camera app
     * resolves and nothing is launched.
     */
    private fun startCamera(): Boolean {
        var fileUri: Uri? = null
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.connect_network, Toast.LENGTH_SHORT).show()
            return false
        }
        scanFile = File(FileUtils.getCacheDir(this), "scan.png")
        scanFile?.exists()
        // From API 24, a content URI from the FileProvider authority "<package>.fileProvider" is
        // used in place of a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            val pathName = "$packageName.fileProvider"
            fileUri = FileProvider.getUriForFile(this, pathName, scanFile!!)
        } else {
            fileUri = Uri.fromFile(scanFile)
        }
        if (fileUri != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (intent.resolveActivity(packageManager) != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
                // Grants the camera app read and write access to the output URI.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                startActivityForResult(intent, 1001)
            }
        }
        return true
    }

    override fun onBackPressed() {
        onBackClick()
    }

    /**
     * While the preview fragment is hidden, back returns to it. Otherwise back finishes the
     * activity, with a different event reported in each case.
     */
    override fun onBackClick() {
        if (resultFragment.isHidden) {
            switchToPreview()
            EventReporter.reportScanBack()
        } else {
            EventReporter.reportScanInBack()
            finish()
        }
    }

    /**
     * Only tab 0 has an action, and it returns to the preview.
     */
    override fun onTabSelected(index: Int) {
        if (index == 0) {
            EventReporter.reportScanPhClick()
            switchToPreview()
        }
    }

    override fun onAnimating(animating: Boolean) {
        resultFragment.consumeReward(animating)
    }

    /**
     * Hides the toolbar camera view before the preview is shown.
     */
    private fun switchToPreview() {
        onVisibilityChanged(false)
        FragmentSwitcher.switchFragment(
            this@CalorieScanActivity1,
            resultFragment, ScanPreviewFragment::class.java.simpleName
        )
    }
}
