/*
 * Shows one alarm as a row with a label, a description and an on/off switch, and passes clicks,
 * long clicks and switch changes to a single OnItemActionListener. onFinishInflate looks up the
 * child views and registers the listeners, so it has to run before bind, which writes into those
 * views. Every callback passes back the AlarmConfig most recently given to bind.
 */
package com.cytarel.reminder.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.walk.steps.mm.R;

import unnamed.AlarmConfig;

public class ReminderItemView1 extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private AlarmConfig item;
    private TextView labelView;
    private TextView descView;
    private SwitchCompat switchView;

    private OnItemActionListener listener;

    public ReminderItemView1(Context context) {
        this(context, null);
    }

    public ReminderItemView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        labelView = findViewById(R.id.setting_date_item_label);
        descView = findViewById(R.id.setting_date_item_desc);
        switchView = findViewById(R.id.setting_date_item_switch);

        switchView.setOnCheckedChangeListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void bind(AlarmConfig item) {
        this.item = item;
        labelView.setText(item.getLabel(getContext()));
        // The description is the time text, a comma with no space, then the long form of the
        // repeat rule's description.
        descView.setText(String.format("%s,%s", item.getTimeText(getContext()), item.getRepeat().getDescription(getContext(), true)));
        boolean selected = item.isEnabled();
        updateSelected(selected);
        // setChecked fires onCheckedChanged when the state actually changes, so if a listener is
        // already set, binding alone reports onItemCheckedChange.
        switchView.setChecked(selected);
    }

    private void updateSelected(boolean selected) {
        labelView.setSelected(selected);
        descView.setSelected(selected);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override public void onClick(View v) {
        // The click listener is registered only on this view, so a click is reported only when
        // this view's own id is setting_date_item.
        if (v.getId() == R.id.setting_date_item && listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(item);
            // Returning true consumes the long press, so no click follows it; with no listener,
            // false lets normal click handling go on.
            return true;
        }
        return false;
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onItemCheckedChange(item, isChecked);
            // Label and description selection follows the switch only while a listener is set.
            updateSelected(isChecked);
        }
    }

    public interface OnItemActionListener {
        void onItemLongClick(AlarmConfig item);

        void onItemClick(AlarmConfig item);

        void onItemCheckedChange(AlarmConfig item, boolean checked);
    }
}
