/*
 * Runs a splash screen that shows an ad in one slot and guards the move to the main screen with a
 * privacy checkbox and dialog. Several fields shared by all the callbacks drive it: needPrivacy
 * comes from preferences, adShowing and adDismissed track the ad, and suppressDialog is set while
 * the ad is on screen. A 2000 ms handler timeout and every ad listener ending lead to goToMain,
 * either directly or through onAdComplete and releaseAd. goToMain refuses to leave while privacy
 * is needed and the box is unchecked, and opens PrivacyDialog instead. On the first launch the ad
 * is only preloaded, so the timeout alone ends the splash.
 */
package com.dorvinia.splash

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import com.quadavel.base.ProxyActivity
import com.zenrevo.main.MainActivity1
import com.galdedor.utils.PreferenceStore
import com.snail.utilsdk.WindowUtils
import com.walk.steps.mm.R
import unnamed.Ad
import unnamed.AdCloseReason
import unnamed.AdListenerAdapter
import unnamed.AdManager
import unnamed.EventReporter
import unnamed.MainBackCounter

class SplashActivity1 : ProxyActivity(), PrivacyDialog.DialogActionListener {

    private lateinit var adLayout: FrameLayout
    private lateinit var checkBox: ImageButton

    /**
     * Created on first use in displayPrivacyDialog and reused afterwards.
     */
    private var privacyDialog: PrivacyDialog? = null
    /**
     * The only posted work is the 2000 ms timeout, so removeCallbacksAndMessages(null) cancels
     * exactly that timer.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set once the ad ends or the timeout fires, so re-checking the box can go straight to the
     * main screen.
     */
    private var adDismissed = false
    /**
     * Stays true after the first attach, so attachAd runs its body at most once.
     */
    private var adShowing = false
    /**
     * While true, displayPrivacyDialog will not show the dialog over the ad.
     */
    private var suppressDialog = false

    private val adSlotId = 1003
    /**
     * Set from HAS_SHOW_PRIVACY in onCreate, and written only after consent has been given in
     * goToMain.
     */
    private var needPrivacy = true

    private val adListener = object : AdListenerAdapter() {
        override fun onAdFinish(slot: Int, reason: AdCloseReason, completed: Boolean, ad: Ad) {
            super.onAdFinish(slot, reason, completed, ad)
            // A finished load attaches the ad; the adShowing check keeps this from attaching a
            // second time.
            attachAd()
        }

        override fun onAdFail(code: Int, message: String?, ad: Ad) {
            super.onAdFail(code, message, ad)
            // Failure counts as the ad being over.
            onAdComplete()
        }

        override fun onAdShow(ad: Ad, reason: AdCloseReason) {
            super.onAdShow(ad, reason)
            if (!isFinishing) {
                suppressDialog = true
                EventReporter.reportColdStartAd()
                // Cancelling the timeout keeps the 2000 ms timer from cutting the ad short; the
                // ad's own callbacks end the splash from here on.
                handler.removeCallbacksAndMessages(null)
                val dialog = privacyDialog
                if (needPrivacy && dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }

        override fun onAdAutoShow(ad: Ad, reason: AdCloseReason) {
            super.onAdAutoShow(ad, reason)
            if (!isFinishing) {
                suppressDialog = true
                EventReporter.reportColdStartAd()
                handler.removeCallbacksAndMessages(null)
                val dialog = privacyDialog
                if (needPrivacy && dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }

        // Destroy, close and click all end the splash the same way.
        override fun onAdDestroy(reason: AdCloseReason) {
            super.onAdDestroy(reason)
            onAdComplete()
        }

        override fun onAdClose(ad: Ad, reason: AdCloseReason) {
            super.onAdClose(ad, reason)
            onAdComplete()
        }

        override fun onAdClick(ad: Ad, reason: AdCloseReason) {
            super.onAdClick(ad, reason)
            onAdComplete()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemFull)
        super.onCreate(savedInstanceState)
        if (isBackIntercepted()) {
            return
        }

        finishIfNotRoot()
        setContentView(R.layout.activity_splash_1)

        PreferenceStore(this).run {
            // The default is false, so on a fresh install needPrivacy is true.
            needPrivacy = !readBoolean("HAS_SHOW_PRIVACY", false)
        }

        adLayout = findViewById(R.id.adlayout)
        adLayout.visibility = View.GONE

        checkBox = findViewById(R.id.splash_btn_checkbox)
        checkBox.isSelected = true
        // Toggling only has an effect while privacy is needed. Unchecking opens the dialog, and
        // re-checking after the ad is over continues to the main screen.
        checkBox.setOnClickListener {
            if (!isFinishing && needPrivacy) {
                it.isSelected = !it.isSelected
                if (it.isSelected) {
                    EventReporter.reportPrivacyAgree()
                } else {
                    EventReporter.reportPrivacyCancel()
                }
                if (!it.isSelected) {
                    displayPrivacyDialog()
                } else if (adDismissed) {
                    goToMain()
                }
            }
        }
        if (needPrivacy) {
            findViewById<View>(R.id.privacy_layout).visibility = View.VISIBLE
            // Both images only reopen the dialog while the box is unchecked.
            findViewById<View>(R.id.imageView2).setOnClickListener {
                if (!checkBox.isSelected) {
                    displayPrivacyDialog()
                }
            }
            findViewById<View>(R.id.imageView3).setOnClickListener {
                if (!checkBox.isSelected) {
                    displayPrivacyDialog()
                }
            }

            findViewById<View>(R.id.privacy_text).setOnClickListener {
                EventReporter.reportPrivacyClick()
                PrivacyActivity.start(this)
            }
        } else {
            findViewById<View>(R.id.privacy_layout).visibility = View.GONE
        }

        MainBackCounter.resetCount()

        PreferenceStore(this).run {
            // First launch: preload only, with no listener and no cold-start report, so the 2000
            // ms timeout calls goToMain.
            if (readBoolean("IS_FIRST_SPLASH", true)) {
                adLayout.visibility = View.GONE
                AdManager.getInstance().preload(adSlotId)
                PreferenceStore(this@SplashActivity1).writeBoolean("IS_FIRST_SPLASH", false)
            } else {
                // The ad is attached now only if it is both loaded and ready. Otherwise it is
                // preloaded, and onAdFinish attaches it later through the listener registered
                // below.
                if (AdManager.getInstance().isLoaded(adSlotId) && AdManager.getInstance().isReady(adSlotId)) {
                    attachAd()
                } else {
                    adLayout.visibility = View.GONE
                    AdManager.getInstance().preload(adSlotId)
                }
                AdManager.getInstance().addListener(adSlotId, adListener)
                EventReporter.reportColdStart()
            }
        }

        // attachAd and onAdShow both remove this callback, so it fires only when no ad started
        // within 2000 ms.
        handler.postDelayed({
            adDismissed = true
            // 广告超时
            goToMain()
        }, 2000)
    }

    override fun onResume() {
        super.onResume()
        // Any failure while styling the status bar is ignored.
        try {
            WindowUtils.setDarkStatusBar(this, true);
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                WindowUtils.setDarkStatusBar(
                    this,
                    visibility == 0
                );
            };
        } catch (e: Throwable) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad is released first and the timeout cleared second; the catch absorbs failures,
        // including an uninitialised adLayout when onCreate returned early.
        try {
            releaseAd()
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {

        }
    }

    private fun attachAd() {
        // attachAd also cancels the timeout, so once the ad is attached only listener callbacks
        // can end the splash.
        if (!isFinishing && !adShowing) {
            handler.removeCallbacksAndMessages(null)

            adShowing = true

            adLayout.removeAllViews()
            adLayout.visibility = View.VISIBLE
            AdManager.getInstance().attach(adSlotId, adLayout)
        }
    }

    fun onAdComplete() {
        adDismissed = true
        suppressDialog = false
        releaseAd()
        goToMain()
    }

    fun releaseAd() {
        try {
            AdManager.getInstance().removeListener(adSlotId, adListener)
            AdManager.getInstance().detach(adSlotId, adLayout)
            adLayout.removeAllViews()
            adLayout.visibility = View.GONE
        } catch (e: Exception) {

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed, so the user cannot leave the splash with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun finishIfNotRoot() {
        if (!isTaskRoot) {
            finish()
            return
        }
    }

    private fun goToMain() {
        // The timeout and the listener may both call here; the isFinishing check stops a second
        // launch.
        if (isFinishing) {
            return
        }

        if (needPrivacy) {
            // An unchecked box blocks navigation. The ad area is hidden once the ad is over, and
            // the dialog asks again.
            if (!checkBox.isSelected) {
                if (adDismissed) {
                    adLayout.visibility = View.GONE
                }
                displayPrivacyDialog()
                return
            }

            // Saving this makes the next launch start with needPrivacy false and skip the privacy
            // controls.
            PreferenceStore(this).writeBoolean("HAS_SHOW_PRIVACY", true)
        }

        // Opens the main screen on tab 6.
        MainActivity1.startWithTab(this, 6)
        finish()

    }

    private fun displayPrivacyDialog() {
        if (!needPrivacy) {
            return
        }
        val dialog = privacyDialog ?: PrivacyDialog(this@SplashActivity1).also {
            privacyDialog = it
        }
        dialog.setListener(this)
        // Not shown while it is already open or while an ad is on screen.
        if (!dialog.isShowing && !suppressDialog) {
            dialog.show()
        }
    }

    override fun onAction(dialog: Dialog?, agreed: Boolean) {
        dialog?.dismiss()
        // Agreeing re-checks the box and retries goToMain; declining only closes the dialog and
        // leaves the box unchecked.
        if (agreed) {
            EventReporter.reportPrivacyCancelAgree()
            checkBox.isSelected = true
            goToMain()
        } else {
            EventReporter.reportPrivacyCancelCancel()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isBackIntercepted()) {
            return
        }

        // Re-applies dark icons on focus gain and clears them on focus loss.
        WindowUtils.setDarkStatusBar(this, hasFocus)
    }
}
