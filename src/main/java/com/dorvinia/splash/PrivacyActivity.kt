package com.dorvinia.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quadavel.base.BaseActivity
import com.walk.steps.mm.R

/**
 * Shows the privacy policy text; the back arrow closes it.
 */
class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<View>(R.id.privacy_back).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacyActivity::class.java))
        }
    }
}
