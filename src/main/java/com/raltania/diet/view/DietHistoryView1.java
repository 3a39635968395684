/*
 * Builds a one-week calendar strip, Monday through Sunday of the current week, once the layout's
 * children are inflated. onFinishInflate finds the day and label rows by id and fills the day row
 * with seven equal-weight cells. Each cell shows the day of month, colored as future, today or
 * past, and a past day also shows a done mark when ReportManager returns a diet record for it.
 * Today's cell recolors the label at the same index in the label row.
 */
package com.raltania.diet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.db.ReportManager;
import com.walk.steps.mm.R;

import java.util.Locale;

import org.joda.time.DateTime;

import unnamed.DateUtil;

public class DietHistoryView1 extends LinearLayout{
    private LinearLayout dayContainer;
    private LinearLayout labelContainer;
    private LinearLayout.LayoutParams itemParams;

    public DietHistoryView1(Context context) {
        this(context, null);
    }

    public DietHistoryView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DietHistoryView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Width 0 with weight 1 and height -1 (match parent) gives each cell one seventh of the
        // weight sum of 7 set in populateDays; this one params object is reused for every cell.
        itemParams = new LinearLayout.LayoutParams(0, -1, 1f);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayContainer = (LinearLayout) findViewById(R.id.view_diet_history_content);
        // The label row must be looked up before populateDays runs, because highlightLabel reads
        // it while today's cell is built; otherwise today's label is left unhighlighted.
        labelContainer = (LinearLayout)findViewById(R.id.view_diet_history_label);
        populateDays(dayContainer);
    }

    private void populateDays(LinearLayout container) {
        container.removeAllViews();
        container.setWeightSum(7);
        DateTime now = new DateTime();
        // Cell i shows the date i days after the date DateUtil.getMonday returns for now.
        DateTime monday = new DateTime(DateUtil.getMonday(now.toDate()));

        for (int i = 0; i < 7; i++) {
            DateTime day = monday.plusDays(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.view_item_diet_history, container, false);
            TextView dayView = (TextView) item.findViewById(R.id.view_item_diet_txt);
            ImageView doneView = (ImageView) item.findViewById(R.id.view_item_diet_done);
            doneView.setVisibility(View.GONE);
            int dayOfMonth = day.getDayOfMonth();
            dayView.setText(String.valueOf(dayOfMonth));

            // 按日期比较，避免一周跨月时只比较日号出错
            int compare = day.toLocalDate().compareTo(now.toLocalDate());
            if (compare > 0) {
                dayView.setTextColor(getResources().getColor(R.color.diet_history_txt_un_reach));
            } else if (compare == 0) {
                dayView.setTextColor(getResources().getColor(R.color.diet_history_txt_now));
                highlightLabel(i);
            } else {
                dayView.setTextColor(getResources().getColor(R.color.diet_history_txt_reached));
                // Only past days query the record store, so today and future days never show the
                // done mark.
                if (ReportManager.INSTANCE.getLatestDietRecordOfDay(day.toCalendar(Locale.getDefault())) != null) {
                    doneView.setVisibility(View.VISIBLE);
                }
            }
            container.addView(item, itemParams);
        }
    }

    private void highlightLabel(int position) {
        if (labelContainer == null) {
            return;
        }
        // The loop index of today's cell picks the label child directly, so the label row is
        // expected to hold its labels in the same Monday-first order as the cells.
        TextView labelView = (TextView) labelContainer.getChildAt(position);
        labelView.setTextColor(getResources().getColor(R.color.diet_history_txt_now));
    }
}
