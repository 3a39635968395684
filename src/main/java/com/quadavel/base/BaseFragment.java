package com.quadavel.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenrevo.main.MainActivity1;

/**
 * Base of the main screen's tab fragments. The tabs are switched by hiding and showing them, so a
 * fragment refreshes its data when it becomes visible and pauses its loading when it is hidden or
 * its activity pauses.
 */
public abstract class BaseFragment extends Fragment {

    /** What a tab fragment asks of its host activity. */
    public interface OnFragmentInteractionListener {
        /** Plays the rewarded ad of the slot, then runs the action once it is rewarded. */
        void showRewardVideo(int adPosition, MainActivity1.PendingAction action);

        /** Selects the bottom tab with this menu id. */
        void selectTab(int tabId);

        /** Switches to the tab with this menu id; false when it is already shown. */
        boolean switchToTab(int tabId);
    }

    private Activity hostActivity;
    private OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            pauseLoading();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseLoading();
        } else if (isResumed()) {
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    public OnFragmentInteractionListener getListener() {
        return listener;
    }

    /** The tab code of this fragment; tabs that only set a priority use it. */
    public int getFragmentType() {
        return getPriority();
    }

    public int getPriority() {
        return 0;
    }

    /** Called when the fragment becomes the visible tab; subclasses reload and call super. */
    public void refreshData() {
    }

    /** Called when the fragment stops being the visible tab; subclasses stop work and call super. */
    public void pauseLoading() {
    }

    /** Drops views cached by the subclass when its view is destroyed. */
    public void clearViewCache() {
    }
}
