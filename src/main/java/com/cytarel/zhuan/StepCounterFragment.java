/*
 * Hosts a tab screen built around a ZouView. onCreateView inflates the layout, stores the ZouView
 * in a shared static field, wires the help and step-report buttons, checks the step service and
 * logs today's step record. The host calls refreshData and pauseLoading, which start and stop the
 * view's hot events. onDestroyView clears the static reference so tasks posted later find null.
 */
package com.cytarel.zhuan;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavel.base.BaseFragment;
import com.zenrevo.feetstep.CountFootStepActivity1;
import com.zenrevo.feetstep.StepUtilsKt;
import com.cytarel.reminder.db.StepTable;
import com.snail.utilsdk.StatusBarUtils;
import com.st.rewardsdk.taskmodule.view.activity.ExplainActivity;
import com.walk.steps.mm.R;

import unnamed.StepBean;
import unnamed.EventReporter;
import unnamed.MainBackCounter;

public class StepCounterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so all instances share the view from the latest onCreateView; refreshData and
     * pauseLoading check it for null because it stays unset until a view is inflated and is
     * cleared when that view is destroyed.
     */
    private static ZouView zouView;

    public static StepCounterFragment loadByType() {
        // The arguments bundle is empty; it is set so getArguments returns a bundle instead of
        // null.
        StepCounterFragment fragment= new StepCounterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.view_zhuan, container, false);
        // Must be assigned before initViews, which posts a task onto this view.
        zouView = (ZouView) rootView.findViewById(R.id.zhuan);
        zouView.setActivity(getActivity());
        initViews();
        logStepCount();
        return rootView;
    }

    private void logStepCount() {
        StepUtilsKt.checkStepService(getContext());
        // Read after checkStepService; a null record skips the log.
        StepBean stepEntity = StepTable.getInstance(getContext()).getTodayRecord();
        if (stepEntity != null) Log.e("步数发生变化", "当前步数：" + stepEntity.steps);
    }


    private void initViews() {
        if (Build.VERSION.SDK_INT >= 19) StatusBarUtils.applyStatusBarInset(rootView.findViewById(R.id.title_ly), 0);
        rootView.findViewById(R.id.action_help).setOnClickListener(this);
        rootView.findViewById(R.id.action_help_txt).setOnClickListener(this);
        rootView.findViewById(R.id.step_report).setOnClickListener(this);
        // The stop is posted so it runs on the view's message queue after this setup returns; the
        // null check covers onDestroyView clearing the field first.
        zouView.post(new Runnable() {
            @Override
            public void run() {
                if (zouView != null) zouView.stopHotEvents();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both help controls share one path: report the click, then open ExplainActivity.
        if (view.getId() == R.id.action_help || view.getId() == R.id.action_help_txt) {
            EventReporter.reportMakeMoneyRuleClick();
            ExplainActivity.start(getActivity());
        } else if (view.getId() == R.id.step_report) {
            CountFootStepActivity1.start(getContext(), 1);
            EventReporter.reportStepRecordClick(1);
        }
    }


    @Override
    public void refreshData() {
        super.refreshData();
        MainBackCounter.countBack(getHostActivity());
        // refreshData starts hot events and pauseLoading stops them, so the banners animate only
        // while the tab is shown.
        if (zouView != null) zouView.post(new Runnable() {
            @Override
            public void run() {
                if (zouView != null) zouView.startHotEvents();
            }
        });
    }

    @Override
    public void pauseLoading() {
        super.pauseLoading();
        if (zouView != null) {
            zouView.resetFlags();
            zouView.stopHotEvents();
        }
    }

    @Override
    public int getFragmentType() {
        return 6;
    }

    @Override
    public void onDestroyView() {
        // Only clears the static field while it still holds this fragment's view, so a newer
        // instance's view is kept.
        if (rootView != null && zouView == rootView.findViewById(R.id.zhuan)) zouView = null;
        super.onDestroyView();
    }


}
