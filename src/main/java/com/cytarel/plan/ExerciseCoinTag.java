/*
 * Constraint layout that shows a coin amount in one child text view. The child is looked up once
 * inflation finishes, so setCoinText works only after onFinishInflate has run.
 */
package com.cytarel.plan;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.walk.steps.mm.R;

public class ExerciseCoinTag extends ConstraintLayout {

    private AppCompatTextView coinText;

    public ExerciseCoinTag(Context context) {
        super(context);
    }

    public ExerciseCoinTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseCoinTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup happens here because the inflated children cannot be found before this
        // callback.
        coinText = findViewById(R.id.exercise_banner_coin);
    }

    public void setCoinText(String text) {
        // Writes straight into the cached child, which stays null until inflation has completed.
        coinText.setText(text);
    }
}
