/*
 * Shows the ranking history for one match type as a list: a summary header row followed by the
 * match periods. start passes the type as the step_match_type extra, and onCreate reads it,
 * defaulting to 1. It then sets the title and toolbar from the type and fills the list from
 * StepMatchManager. The type has to be read before initViews, and initViews has to run before
 * setupList, because the title depends on the type and setupList uses the list view found there.
 */
package com.zentafen.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.core.StepMatchManager;
import com.quadavel.base.ProxyActivity;
import com.walk.steps.mm.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StepMatchRecord;
import unnamed.StepMatchSummary;

/**
 * 记步排名历史记录Activity
 */
public class StepMatchHistoryActivity extends ProxyActivity implements View.OnClickListener {

    ConstraintLayout toolbar;    // 标题栏
    ImageView backButton;        // 返回按钮
    TextView titleText;          // 标题文字
    RecyclerView historyList;    // 排名历史列表

    List<StepMatchRecord> records = new ArrayList<>();
    StepMatchHistoryAdapter adapter;

    int matchType;


    public static void start(Context context, int matchType) {
        Intent intent = new Intent(context, StepMatchHistoryActivity.class);
        intent.putExtra("step_match_type", matchType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_step_match_history);

        if (getIntent() != null) {
            // A missing extra gives type 1, which shows the 3000-step title.
            matchType = getIntent().getIntExtra("step_match_type", 1);
        }

        initViews();
        setupList();
    }

    private void initViews() {
        toolbar = findViewById(com.st.adsdk.R.id.toolbar);
        backButton = findViewById(R.id.toolbar_back);
        titleText = findViewById(R.id.toolbar_title);
        historyList = findViewById(R.id.rv_match_history);

        // 类型2为8000步排名，否则为3000步排名
        titleText.setText(matchType == 2 ? String.format(getResources().getString(R.string.history_title), 8000) :
                String.format(getResources().getString(R.string.history_title), 3000));

        // Only type 2 changes the toolbar background; other types keep the layout's own.
        if (matchType == 2) {
            toolbar.setBackground(getResources().getDrawable(R.drawable.bg_step_match_8000_history_toolbar));
        }

        backButton.setOnClickListener(this);
    }

    private void setupList() {
        // The records list object is handed to the adapter itself, so the order built here is the
        // display order.
        records.addAll(StepMatchManager.getInstance().getMatchList(matchType));
        StepMatchSummary myMatch = StepMatchManager.getInstance().getPeriodInfo(matchType);
        if (myMatch != null) {
            // The summary goes in at index 0 because the adapter binds position 0 as the header
            // and casts it to StepMatchSummary.
            records.add(0, myMatch);
        }

        adapter = new StepMatchHistoryAdapter(this, records, matchType);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_back)
            finish();
    }
}
