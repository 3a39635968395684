/*
 * A fragment that asks why the user is leaving training and reports each step to EventReporter
 * under a statistics tag. It then hands control to the host activity's interstitial ad. The tag
 * comes from the "statistics_value" argument, so the fragment must be created with that argument.
 * It must also be attached to a TrainingActivity1 that is an AppCompatActivity. Choosing a reason,
 * pressing submit, pressing toolbar navigation and calling proceed each end in notifyHostActivity.
 */
package com.galdedor.training

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.snail.utilsdk.StatusBarUtils
import com.walk.steps.mm.R

class TrainingReportFragment : Fragment(), View.OnClickListener {

    private lateinit var rootView: View
    private var toolbar: Toolbar? = null
    private lateinit var oneButton: Button
    private lateinit var twoButton: Button
    private lateinit var threeButton: Button
    private lateinit var fourButton: Button
    private lateinit var fiveButton: Button
    private lateinit var submitButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.rootView = inflater.inflate(R.layout.frag_training_report, container, false)
        setupViews()
        return rootView
    }

    private var statisticsValue: String = ""

    private fun setupViews() {
        // This throws if the arguments bundle or the key is missing. Every later report sends the
        // value read here.
        statisticsValue = arguments!!.getString("statistics_value")!!
        // The toolbar id comes from the ad SDK's R class, not the app's.
        toolbar = rootView.findViewById(com.st.adsdk.R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        setHasOptionsMenu(true)
        toolbar!!.setNavigationOnClickListener {
            unnamed.EventReporter.reportExitBackClick(statisticsValue)
            notifyHostActivity()
        }

        applyTopInset(toolbar!!)

        oneButton = rootView.findViewById(R.id.btn_one)
        twoButton = rootView.findViewById(R.id.btn_two)
        threeButton = rootView.findViewById(R.id.btn_three)
        fourButton = rootView.findViewById(R.id.btn_four)
        fiveButton = rootView.findViewById(R.id.btn_five)
        submitButton = rootView.findViewById(R.id.submit)

        oneButton.setOnClickListener(this)
        twoButton.setOnClickListener(this)
        threeButton.setOnClickListener(this)
        fourButton.setOnClickListener(this)
        fiveButton.setOnClickListener(this)
        submitButton.setOnClickListener(this)
        unnamed.EventReporter.reportExitReasonFragment(statisticsValue)
    }

    override fun onClick(view: View?) {
        // Whichever view was tapped is marked activated. The five reason buttons report indexes 0
        // to 4, and submit reports 5 through the same call.
        view!!.isActivated = true
        when {
            view == oneButton -> unnamed.EventReporter.reportExitReasonClick(statisticsValue, 0)
            view == twoButton -> unnamed.EventReporter.reportExitReasonClick(statisticsValue, 1)
            view == threeButton -> unnamed.EventReporter.reportExitReasonClick(statisticsValue, 2)
            view == fourButton -> unnamed.EventReporter.reportExitReasonClick(statisticsValue, 3)
            view == fiveButton -> unnamed.EventReporter.reportExitReasonClick(statisticsValue, 4)
            view == submitButton -> unnamed.EventReporter.reportExitReasonClick(statisticsValue, 5)
        }
        // The tapped button is restyled as checked, and no other button's style is reset.
        if (view is Button) {
            view.setTextAppearance(context, R.style.ChooseButton_Checked)
        }
        notifyHostActivity()
    }

    private fun notifyHostActivity() {
        (activity as TrainingActivity1).showInterstitialAd()
    }

    private fun applyTopInset(view: View) {
        // The toolbar is adjusted for the status bar only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.adjustForStatusBar(view, 0)
        }
    }

    fun proceed() {
        notifyHostActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }

}
