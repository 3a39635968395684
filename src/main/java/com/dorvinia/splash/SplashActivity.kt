/*
 * Runs the splash screen: it preloads several ad slots, leaves at once when the activity is not
 * the task root, and then either asks for privacy consent or waits for the background animation.
 * onCreate does the setup in that order and ends in setupViews. setupViews decides between the two
 * paths from the stored consent flags. Both paths end in navigateNext, which opens the main screen
 * on tab 0 and finishes this activity.
 */
package com.dorvinia.splash

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.quadavel.base.ProxyActivity
import com.zenrevo.main.MainActivity1
import com.galdedor.utils.AppUtils
import com.snail.utilsdk.WindowUtils
import com.walk.steps.mm.R
import unnamed.AdManager
import unnamed.AppDataManager
import unnamed.MediaResManager

class SplashActivity : ProxyActivity() {
    private lateinit var policyLayout: Group
    private lateinit var titleLayout: LinearLayout
    private lateinit var bgImgView: AnimationBgView1

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppThemFull)
        super.onCreate(savedInstanceState)
        // When isBackIntercepted() is true, ad preloading, the layout and every listener are
        // skipped.
        if (isBackIntercepted()) {
            return
        }


        // Preload advertising
        preloadAds()

        // If the current task is not in the root, exit the activity.
        finishIfNotRoot()

        setContentView(R.layout.activity_splash)

        WindowUtils.setDarkStatusBar(this, true)
        // A visibility of 0 means no system UI flags are set, so the icons go dark only while the
        // bars are fully shown.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            WindowUtils.setDarkStatusBar(this, visibility == 0)
        }

        setupViews()
    }

    private fun preloadAds() {
        AdManager.getInstance().preload(1001)
        AdManager.getInstance().preload(1002)
        AdManager.getInstance().init(1201, this)
        AdManager.getInstance().init(1202, this)
        AdManager.getInstance().init(1402, this)
    }

    private fun finishIfNotRoot() {
        if (!isTaskRoot) {
            finish()
            return
        }
    }

    private fun setupViews() {
        bgImgView = findViewById(R.id.splash_bg)

        policyLayout = findViewById(R.id.splash_policy_group)

        // Setting referencedIds in code lets one visibility change show or hide the enter button,
        // checkbox and policy text together.
        policyLayout.referencedIds = intArrayOf(R.id.splash_enter_btn, R.id.splash_btn_checkbox, R.id.splash_txt_policy)
        titleLayout = findViewById(com.st.core.R.id.title_layout)
        // Posting defers resource setup to the view's message queue, so it runs after onCreate
        // returns rather than inside it.
        titleLayout.post {
            MediaResManager.instance.initRes(null)
        }

        // Either stored flag counts as consent, so the policy controls appear only when both are
        // false.
        val hasAgreed = AppDataManager.getInstance().hasAgreedPrivacy() || AppDataManager.getInstance().hasShownPolicy()

        if (!hasAgreed) {
            policyLayout.visibility = View.VISIBLE
            val enterBtn = findViewById<Button>(R.id.splash_enter_btn)
            enterBtn.setOnClickListener {
                AppDataManager.getInstance().markPrivacyAgreed()
                navigateNext()
            }

            val checkboxBtn = findViewById<ImageButton>(R.id.splash_btn_checkbox)
            // The box starts checked, which leaves the enter button enabled; unchecking it
            // disables the button until it is checked again.
            checkboxBtn.isSelected = true
            checkboxBtn.setOnClickListener {
                it.isSelected = !it.isSelected
                enterBtn.isEnabled = it.isSelected
            }

            val privacyBtn = findViewById<TextView>(R.id.splash_txt_policy)
            privacyBtn.setOnClickListener {
                AppUtils.openUrl(this, "https://policy.example/privacy")
            }
        } else {
            // INVISIBLE rather than GONE keeps the hidden views in the ConstraintLayout, so
            // constraints that point at them still resolve.
            policyLayout.visibility = View.INVISIBLE
            // The layout params are changed in place; this still runs before the first layout
            // pass, which picks up the new margin.
            val params = titleLayout.layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.splash_logo_min_margin_bottom)

            // On this path, navigation happens only when the background animation reports that it
            // has finished.
            bgImgView.setCallback(object : AnimationBgView1.AnimationCallback {
                override fun onFinished() {
                    navigateNext()
                }
            })
        }
    }

    private fun navigateNext() {
        if (!AdManager.getConfig().isAgreed) {
            goToMain()
            return
        }
        goToMain()
    }

    private fun goToMain() {
        MainActivity1.startWithTab(this, 0)
        finish()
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
