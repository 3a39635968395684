/*
 * Switches the visible fragment in an activity's R.id.container. It hides every fragment the
 * manager holds and shows one, all in a single transaction committed at once, even after state has
 * been saved.
 */
package com.zenrevo.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.walk.steps.mm.R;

public class FragmentSwitcher {

  public static void switchFragment(FragmentActivity activity, Fragment fragment, String tag) {
    FragmentManager fm = activity.getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    for (Fragment f : fm.getFragments()) {
      ft.hide(f);
    }
    Fragment tempF = fm.findFragmentByTag(tag);
    // A non-empty tag that already names a fragment wins over the passed instance, which is then
    // ignored; otherwise the passed instance is added under the tag, or just shown if already
    // added.
    if (!TextUtils.isEmpty(tag) && tempF != null) {
      ft.show(tempF).commitNowAllowingStateLoss();
      return;
    }

    if (!fragment.isAdded()) {
      ft.add(R.id.container, fragment, tag).commitNowAllowingStateLoss();
    } else {
      ft.show(fragment).commitNowAllowingStateLoss();
    }
  }


}
