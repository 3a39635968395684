/*
 * Hosts the earn page: it inflates a layout holding an EarnView, hands that view the activity and
 * itself as task click listener, and reacts to task clicks by opening a step goal dialog, a
 * turntable, a scratch card or a step match screen. The view is kept in a static field so the
 * static tTeit, as well as refreshData and pauseLoading, can reach it; each of those does nothing
 * while the field is null.
 */
package com.cytarel.earn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.core.StepMatchActivity;
import com.quadavel.base.BaseFragment;
import com.zenrevo.feetstep.StepObjectiveDialog;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.luckmodule.scratchcard.view.activity.ScratchCardActivity;
import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity;
import com.st.rewardsdk.taskmodule.jimodule.interf.OnTaskClickListener;
import com.walk.steps.mm.R;

import unnamed.EventReporter;

public class EarnFragment extends BaseFragment implements View.OnClickListener, OnTaskClickListener {

    ViewGroup rootView;
    /**
     * This field is static so that tTeit can reach a view without a fragment instance. It holds
     * the most recently inflated EarnView until that view is destroyed.
     */
    private static EarnView earnView;
    private OnTaskClickListener listener;

    public static EarnFragment newInstance() {
        EarnFragment fragment = new EarnFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.view_earn, container, false);
        earnView = (EarnView) rootView.findViewById(R.id.earn);
        earnView.setActivity(getActivity());
        earnView.setOnTaskClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The static field is cleared only when it still points at this fragment's view, so
        // destroying an older fragment does not drop the view of a newer one that has since
        // replaced it.
        if (rootView != null && earnView == rootView.findViewById(R.id.earn)) {
            earnView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void clickGameOption(JiTask task) {
        if (listener != null) {
            listener.clickGameOption(task);
        }
        // Only set_walk_count has an action: it opens the step goal dialog with 6000 as the value
        // to show.
        if (task != null) {
            switch(task.getId()) {
                case "set_walk_count":
                    StepObjectiveDialog dialog = new StepObjectiveDialog(getContext());
                    dialog.showStepGoal(6000);
                    break;
                case "over_schedule":
                case "walk_bodybuilding":
            }
        }
    }

    @Override
    public void clickExtraTask(JiTask task, boolean clickBtn) {
        if (listener != null) {
            listener.clickExtraTask(task, clickBtn);
        }
        if (task != null) {
            // Each extra task opens its screen only when clickBtn is false, and the "6" passed as
            // the source matches getFragmentType. Turntable and scratch card first check that
            // their screen can be opened, while step match opens without a check.
            if ("extra_task_turntable".equals(task.getId()) && !clickBtn) {
                if (TurntableActivity.checkActivityCanJump(getContext()).canjump) {
                    TurntableActivity.startFromTask(getContext(), "6", task.getId(), false);
                }
            } else if ("extra_task_scratch".equals(task.getId()) && !clickBtn) {
                if (ScratchCardActivity.checkActivityCanJump(getContext()).canjump) {
                    ScratchCardActivity.startFromTask(getContext(), "6", task.getId(), false);
                }
            } else if ("extra_task_step".equals(task.getId()) && !clickBtn) {
                EventReporter.reportStepsRaceClick(6);
                StepMatchActivity.startWithTask(getContext(), "6", task.getId(), false);
            }
        }
    }

    /**
     * Refreshes the task list of the current earn view from anywhere, without needing a fragment
     * reference.
     */
    public static void tTeit() {
        if (earnView != null) {
            earnView.refreshTaskList();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();

        if (earnView != null) {
            earnView.refreshActivityEntry();
        }
    }

    @Override
    public void pauseLoading() {
        super.pauseLoading();

        if (earnView != null) {
            earnView.stopActivityAnimation();
        }
    }

    @Override
    public int getFragmentType() {
        return 6;
    }
}
