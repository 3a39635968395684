/*
 * Top toolbar whose title, right-hand title and right-hand content area come from the inflated
 * layout children found in onFinishInflate. On API 19 and up, the toolbar's padding is adjusted
 * through StatusBarUtils. Callers then set the text and the click listener of the right-hand
 * title.
 */
package com.galdedor.view;

import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.utilsdk.StatusBarUtils;
import com.walk.steps.mm.R;

public class MainToolBar1 extends ConstraintLayout {

    private TextView title;
    private TextView rightTitle;
    private LinearLayout rightContent;

    public MainToolBar1(Context context) {
        this(context, null);
    }

    public MainToolBar1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainToolBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = findViewById(R.id.toolbar_title);
        rightTitle = findViewById(R.id.toolbar_title_right);
        rightContent = findViewById(R.id.toolbar_right_content);

        // The padding adjustment runs only on KitKat and later; older devices keep the layout's
        // own padding.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.adjustPadding(this, 0);
        }

    }

    /**
     * Assumes the layout has a toolbar_title child; unlike setRightTitle, there is no null check.
     */
    public void setTitle(String name) {
        title.setText(name);
    }

    public void setRightTitle(String name) {
        if (rightTitle != null) {
            rightTitle.setText(name);
        }
    }

    /**
     * Also expects toolbar_title_right to exist, because rightTitle is used without a check.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        rightTitle.setOnClickListener(listener);
    }
}
