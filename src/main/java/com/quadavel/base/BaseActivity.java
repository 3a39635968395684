package com.quadavel.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.walk.steps.mm.R;

/**
 * Base of the app's activities. Unless a subclass opts out, the status bar is tinted in the
 * app's bar colour; a screen that opts out draws under a transparent status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (supportsStatusBarTint()) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_tint));
            } else {
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /** Whether this screen tints the status bar; screens drawn under the bar return false. */
    protected boolean supportsStatusBarTint() {
        return true;
    }

    /** Makes room for the status bar above a bar-like view: its height and top padding grow by it. */
    protected void setStatusBarPaddingAndHeight(View view) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
