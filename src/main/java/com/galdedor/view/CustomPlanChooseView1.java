package com.galdedor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.walk.steps.mm.R;

/**
 * A page of the plan questionnaire: a question and a column of answers. The page is a "week"
 * page (days a week), a "level" page (fitness level) or, set by index alone, one of the fitness
 * questions. A tap checks one answer and reports its index; a saved answer is restored when the
 * page is set up.
 */
public class CustomPlanChooseView1 extends LinearLayout {

    public interface OnLevelChosenListener {
        void onLevelChosen(View view, int viewPosition, int value, boolean fromEvent);

        int getSavedValue(int viewPosition);
    }

    private static final String WEEK = "week";
    private static final String LEVEL = "level";

    private OnLevelChosenListener listener;
    private boolean needsWeightHeight;
    private int pageIndex;
    private String pageType;
    private TextView titleView;
    private LinearLayout optionsLayout;

    public CustomPlanChooseView1(Context context) {
        this(context, null);
    }

    public CustomPlanChooseView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.custom_plan_title);
        optionsLayout = findViewById(R.id.custom_plan_options);
    }

    public void setListener(OnLevelChosenListener listener) {
        this.listener = listener;
    }

    public void setNeedsWeightHeight(boolean needsWeightHeight) {
        this.needsWeightHeight = needsWeightHeight;
    }

    /** A fitness question page; the ruler page, when shown, comes before the questions. */
    public void setPageIndex(int index) {
        pageIndex = index;
        pageType = null;
        TypedArray questions = getResources().obtainTypedArray(R.array.custom_plan_question_options);
        int question = index - (needsWeightHeight ? 1 : 0);
        int options = questions.getResourceId(question, 0);
        questions.recycle();
        bind(getResources().getStringArray(R.array.custom_plan_question_titles)[question], options);
    }

    public void setPageType(int index, String type) {
        pageIndex = index;
        pageType = type;
        if (isWeek()) {
            bind(getResources().getString(R.string.custom_plan_week_title), R.array.custom_plan_week_options);
        } else {
            bind(getResources().getString(R.string.custom_plan_level_title), R.array.custom_plan_level_options);
        }
    }

    public boolean isWeek() {
        return WEEK.equals(pageType);
    }

    public boolean isLevel() {
        return LEVEL.equals(pageType);
    }

    private void bind(String title, int optionsRes) {
        titleView.setText(title);
        optionsLayout.removeAllViews();
        String[] labels = getResources().getStringArray(optionsRes);
        for (int i = 0; i < labels.length; i++) {
            TextView option = (TextView) inflate(getContext(), R.layout.custom_plan_option, null);
            option.setText(labels[i]);
            final int value = i;
            option.setOnClickListener(v -> choose(value, true));
            optionsLayout.addView(option);
        }
        int saved = listener == null ? -1 : listener.getSavedValue(pageIndex);
        if (saved >= 0 && saved < labels.length) {
            choose(saved, false);
        }
    }

    private void choose(int value, boolean fromUser) {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            optionsLayout.getChildAt(i).setSelected(i == value);
        }
        if (listener != null) {
            listener.onLevelChosen(this, pageIndex, value, fromUser);
        }
    }
}
