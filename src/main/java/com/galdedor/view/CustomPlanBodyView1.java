package com.galdedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.walk.steps.mm.R;

/**
 * The questionnaire page that picks the body part to train: a tap checks one part and reports
 * its index; a saved choice is restored when the page index is set.
 */
public class CustomPlanBodyView1 extends LinearLayout {

    public interface OnBodyChosenListener {
        void onBodyChosen(View view, int viewPosition, int value, boolean fromEvent);

        int getSavedValue(int viewPosition);
    }

    private OnBodyChosenListener listener;
    private int pageIndex;
    private LinearLayout optionsLayout;

    public CustomPlanBodyView1(Context context) {
        this(context, null);
    }

    public CustomPlanBodyView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        optionsLayout = findViewById(R.id.custom_plan_options);
        String[] labels = getResources().getStringArray(R.array.custom_plan_body_options);
        for (int i = 0; i < labels.length; i++) {
            TextView option = (TextView) inflate(getContext(), R.layout.custom_plan_option, null);
            option.setText(labels[i]);
            final int value = i;
            option.setOnClickListener(v -> choose(value, true));
            optionsLayout.addView(option);
        }
    }

    public void setListener(OnBodyChosenListener listener) {
        this.listener = listener;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
        int saved = listener == null ? -1 : listener.getSavedValue(index);
        if (saved >= 0 && saved < optionsLayout.getChildCount()) {
            choose(saved, false);
        }
    }

    private void choose(int value, boolean fromUser) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            optionsLayout.getChildAt(i).setSelected(i == value);
        }
        if (listener != null) {
            listener.onBodyChosen(this, pageIndex, value, fromUser);
        }
    }
}
