package com.galdedor.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.walk.steps.mm.R;

/**
 * The toolbar of the inner screens: a back icon, a title and a row of right-side views. A tap on
 * the back icon calls {@link ToolBarListener#onBackClick()}; a tap on the right view at index i
 * calls {@link ToolBarListener#onMenuClick(int)} with i. Child views written inside the toolbar
 * in a layout become its right views, in order.
 */
public class SecondPagerToolBar1 extends LinearLayout {

    /**
     * The screens name the two events in several ways. Each default hands on to the next name, so
     * a listener overrides whichever one it uses and gets the event once.
     */
    public interface ToolBarListener {
        default void onBackClick() { onBackClicked(); }
        default void onBackClicked() { onToolBarBack(); }
        default void onToolBarBack() { onNavigationClick(); }
        default void onNavigationClick() { onBack(); }
        default void onBack() {}

        default void onMenuClick(int index) { onMenuItemClick(index); }
        default void onMenuItemClick(int index) { onToolbarItemClick(index); }
        default void onToolbarItemClick(int index) { onItemSelected(index); }
        default void onItemSelected(int index) { onTabSelected(index); }
        default void onTabSelected(int index) { onPageSelected(index); }
        default void onPageSelected(int index) { onPageChanged(index); }
        default void onPageChanged(int index) { onSaveClick(index); }
        default void onSaveClick(int index) {}
    }

    private final ImageView backView;
    private final TextView titleView;
    private final LinearLayout rightContent;
    private ToolBarListener listener;
    private int iconColor;
    private boolean iconTinted;

    public SecondPagerToolBar1(Context context) {
        this(context, null);
    }

    public SecondPagerToolBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, 0, pad, 0);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.toolbar_background));
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(56));
        }

        backView = new ImageView(context);
        backView.setImageResource(R.drawable.ic_toolbar_back);
        backView.setContentDescription(context.getString(R.string.toolbar_back));
        backView.setOnClickListener(v -> {
            if (listener != null) listener.onBackClick();
        });
        addView(backView, new LayoutParams(dp(24), dp(24)));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.toolbar_text_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        titleParams.leftMargin = pad;
        addView(titleView, titleParams);

        rightContent = new LinearLayout(context);
        rightContent.setOrientation(HORIZONTAL);
        rightContent.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout come after the three built-in views; they move to the right.
        while (getChildCount() > 3) {
            View child = getChildAt(3);
            removeViewAt(3);
            addRightView(child);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setToolbarTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleColorRes(int colorRes) {
        setToolbarTitleColor(getResources().getColor(colorRes));
    }

    /** Tints the back icon and every right-side image with the colour. */
    public void setIconColor(int color) {
        iconColor = color;
        iconTinted = true;
        backView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        for (int i = 0; i < rightContent.getChildCount(); i++) {
            tint(rightContent.getChildAt(i));
        }
    }

    public void setToolbarIconColor(int colorRes) {
        setIconColor(getResources().getColor(colorRes));
    }

    public void setListener(ToolBarListener listener) {
        this.listener = listener;
    }

    public void setToolBarListener(ToolBarListener listener) {
        setListener(listener);
    }

    public void setOnToolBarListener(ToolBarListener listener) {
        setListener(listener);
    }

    public void addRightView(View view) {
        addRightView(view, rightContent.getChildCount());
    }

    /** Puts the view at that place in the right row; taps report its place at tap time. */
    public void addRightView(View view, int index) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onMenuClick(rightContent.indexOfChild(v));
        });
        tint(view);
        rightContent.addView(view, Math.min(index, rightContent.getChildCount()));
    }

    /** Replaces the right row with this one view, at index 0. */
    public void setRightView(View view) {
        rightContent.removeAllViews();
        addRightView(view);
    }

    public void setCustomView(View view) {
        setRightView(view);
    }

    private void tint(View view) {
        if (iconTinted && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
