/*
 * Vertical container that rebuilds its rows on every bindItems call: one ReminderItemView1 per
 * AlarmConfig, each given the same item listener. A selection listener is then told whether none
 * of the items is enabled.
 */
package com.cytarel.reminder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.walk.steps.mm.R;

import java.util.List;

import unnamed.AlarmConfig;

public class ReminderLayout1 extends LinearLayout {
    private ReminderItemView1.OnItemActionListener itemListener;

    public ReminderLayout1(Context context) {
        this(context, null);
    }

    public ReminderLayout1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setItemListener(ReminderItemView1.OnItemActionListener listener) {
        this.itemListener = listener;
    }

    public void bindItems(List<AlarmConfig> items, OnSelectionStateListener selectionListener) {
        // Null or empty input only clears the rows, and the selection listener is not called in
        // that case.
        if (items == null || items.size() <= 0) {
            removeAllViews();
            return;
        }

        removeAllViews();

        boolean noneSelected = true;
        for (AlarmConfig item : items) {
            // Passing this with attach set to false gives the row layout params for this parent,
            // and addView attaches it after binding.
            ReminderItemView1 itemView = (ReminderItemView1) LayoutInflater.from(getContext()).inflate(R.layout.layout_setting_date, this, false);
            itemView.bind(item);
            // Set after bind, so the switch state applied inside bind reaches onCheckedChanged
            // while the row's listener is still null and is not reported.
            itemView.setListener(itemListener);
            if (item.isEnabled()) {
                noneSelected = false;
            }
            addView(itemView);
        }

        if (selectionListener != null) {
            // For example, items that are disabled then enabled give false, and all disabled gives
            // true.
            selectionListener.onNoneSelected(noneSelected);
        }
    }

    public interface OnSelectionStateListener {
        void onNoneSelected(boolean noneSelected);
    }
}
