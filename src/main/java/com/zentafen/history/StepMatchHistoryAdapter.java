/*
 * Binds the ranking history list: position 0 is a header showing totals from a StepMatchSummary,
 * and every later position is a period row from a StepMatchBean. getItemViewType gives 1 for the
 * header and 2 for rows, and getLayoutRes maps those to the two item layouts used by the base
 * class. Each period row compares its period with StepMatchManager's current period to show it as
 * ongoing, not started or finished. Only finished rows show reward numbers.
 */
package com.zentafen.history;

import android.content.Context;

import com.zentafen.core.StepMatchBean;
import com.zentafen.core.StepMatchManager;
import com.galdedor.typeface.AppFont;
import com.galdedor.typeface.AppFontKt;
import com.st.rewardsdk.taskmodule.common.adapter.RecyclerViewHolder;
import com.walk.steps.mm.R;

import java.util.List;

import unnamed.StepMatchRecord;
import unnamed.StepMatchSummary;

/**
 * 记步排名历史记录适配器
 */
public class StepMatchHistoryAdapter extends BaseRecyclerAdapter2<StepMatchRecord> {

    /**
     * Type 2 switches the header to the 8000-step background; the value is fixed for the adapter's
     * lifetime.
     */
    private int matchType;

    public StepMatchHistoryAdapter(Context context, List<StepMatchRecord> items, int matchType) {
        super(context, items);
        this.matchType = matchType;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position, StepMatchRecord item) {
        // Position 0 is cast to StepMatchSummary, so the list must start with the summary object.
        if (position == 0) {
            // 8000步排名时，更换头部背景
            if (this.matchType == 2) {
                holder.getView(R.id.ll_bg).setBackground(context.getResources().getDrawable(R.drawable.bg_step_match_8000_history_header));
            }

            StepMatchSummary summary = (StepMatchSummary) item;
            // Negative totals are clamped to 0 before display; for example, a totalCoins of -1
            // shows as "0".
            holder.getTextView(R.id.tv_total_reward).setText("" + Math.max(0L, summary.totalCoins));
            holder.getTextView(R.id.tv_joined_times).setText("" + Math.max(0, summary.joinedCount));
            holder.getTextView(R.id.tv_highest_reward).setText("" + Math.max(0L, summary.maxCoins));
            holder.getTextView(R.id.tv_highest_step).setText("" + Math.max(0L, summary.maxSteps));

            AppFontKt.applyFont(AppFont.DINMedium, holder.getTextView(R.id.tv_total_reward));
            AppFontKt.applyFont(AppFont.DINMedium, holder.getTextView(R.id.tv_joined_times));
            AppFontKt.applyFont(AppFont.DINMedium, holder.getTextView(R.id.tv_highest_reward));
            AppFontKt.applyFont(AppFont.DINMedium, holder.getTextView(R.id.tv_highest_step));
        } else {
            StepMatchBean historyPeriod = (StepMatchBean) item;
            holder.getTextView(R.id.tv_history_period).setText(String.format(context.getResources().getString(R.string.history_period), historyPeriod.getPeriod()));

            int current = StepMatchManager.getInstance().getCurrentPeriod();
            // The three reward fields are cleared first because rows are recycled. Otherwise an
            // ongoing or unstarted row could keep numbers from a finished period bound earlier.
            holder.getTextView(R.id.tv_total_reward_pool).setText("");
            holder.getTextView(R.id.tv_total_reward_user).setText("");
            holder.getTextView(R.id.tv_reward_per_user).setText("");
            if (current == historyPeriod.getPeriod()) {
                holder.getTextView(R.id.tv_match_state).setText(context.getResources().getString(R.string.history_state_ongoning));
            } else if (current < historyPeriod.getPeriod()) {
                holder.getTextView(R.id.tv_match_state).setText(context.getResources().getString(R.string.history_state_unstart));
            } else {
                holder.getTextView(R.id.tv_total_reward_pool).setText("" + historyPeriod.getTotalRewardCoins());
                holder.getTextView(R.id.tv_total_reward_user).setText("" + historyPeriod.getTotalRewardedUsers());
                // Only state 5 counts as rewarded; any other state shows a per-user reward of 0
                // and the unrewarded label.
                holder.getTextView(R.id.tv_reward_per_user).setText(historyPeriod.getState() == 5 ? ("" + historyPeriod.getRewardCoinsPerUser()) : "0");
                holder.getTextView(R.id.tv_match_state).setText(historyPeriod.getState() == 5 ?
                        context.getResources().getString(R.string.history_state_rewarded) : context.getResources().getString(R.string.history_state_unreward));

                AppFontKt.applyFont(AppFont.DINMedium, holder.getTextView(R.id.tv_total_reward_pool));
                AppFontKt.applyFont(AppFont.DINMedium, holder.getTextView(R.id.tv_total_reward_user));
                AppFontKt.applyFont(AppFont.DINMedium, holder.getTextView(R.id.tv_reward_per_user));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This view type decides the layout in getLayoutRes, so changing one means changing the
        // other.
        return position == 0 ? 1 : 2;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        if (viewType == 1) {
            return R.layout.item_step_match_history_header;
        } else {
            return R.layout.item_step_match_history_match_item;
        }
    }
}
