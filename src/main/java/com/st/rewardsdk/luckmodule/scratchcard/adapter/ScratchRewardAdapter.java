/*
 * The adapter binds the list it is given, without a copy, so changes the caller makes show up
 * after a notify call. A null list gives zero items. Each cell shows an icon and a coin count, or
 * is cleared when the coins are zero or below.
 */
package com.st.rewardsdk.luckmodule.scratchcard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.scratchcard.bean.ScratchReward;

import java.util.List;

/**
 * The prize grid above the card: each cell an icon and its coins; a cell with no coins (the blank
 * at index 0 before the first card) stays empty.
 */
public class ScratchRewardAdapter extends RecyclerView.Adapter<ScratchRewardAdapter.Holder> {
    private final Context mContext;
    private final List<ScratchReward> mRewards;

    public ScratchRewardAdapter(Context context, List<ScratchReward> rewards) {
        mContext = context;
        mRewards = rewards;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_scratch_reward, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ScratchReward reward = mRewards.get(position);
        // Holders are reused, so an empty cell must clear the icon and text it may still show from
        // an earlier position.
        if (reward.getRewardCoin() <= 0) {
            holder.icon.setImageDrawable(null);
            holder.coin.setText("");
            return;
        }
        // A resource id of 0 means no icon was set, so the default coin picture is used.
        holder.icon.setImageResource(reward.getRewardIconRes() != 0 ? reward.getRewardIconRes() : R.drawable.luck_coin);
        holder.coin.setText(String.valueOf(reward.getRewardCoin()));
    }

    @Override
    public int getItemCount() {
        return mRewards == null ? 0 : mRewards.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView coin;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.scratch_reward_icon);
            coin = itemView.findViewById(R.id.scratch_reward_coin);
        }
    }
}
