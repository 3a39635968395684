package com.snail.utilsdk;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/** Makes room for the status bar above a view that is drawn under it. */
public class StatusBarUtils {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds the status bar's height plus extra to the view's top padding, and to its height when
     * that is fixed.
     */
    public static void fitStatusBar(View view, int extra) {
        if (view == null) return;
        int inset = getStatusBarHeight() + extra;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += inset;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + inset,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void adjustForStatusBar(View view, int extra) {
        fitStatusBar(view, extra);
    }

    public static void adjustPadding(View view, int extra) {
        fitStatusBar(view, extra);
    }

    public static void applyStatusBarInset(View view, int extra) {
        fitStatusBar(view, extra);
    }
}
