/*
 * Binds invite-record rows into a list. Each row shows an invited user's avatar, nickname, amount
 * and invite date, except the last position, which always shows a fixed first-reward entry built
 * from resources. setNewData replaces the backing list mData as a whole, and convert reads it when
 * it binds each row.
 */
package com.st.rewardsdk.luckmodule.festival.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.festival.view.net.data.InviteUserDetail;

import java.util.List;

import unnamed.QuickAdapter;
import unnamed.QuickViewHolder;

public class InviteRecordAdapter extends QuickAdapter<InviteUserDetail, QuickViewHolder> {


    public InviteRecordAdapter(List<InviteUserDetail> data) {
        super(R.layout.view_item_record_user, data);
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setNewData(List<InviteUserDetail> data) {
        // A null list becomes an empty one, so the mData.size() call in convert never meets null.
        // A non-null list is kept by reference, not copied.
        mData = data == null ? new java.util.ArrayList<InviteUserDetail>() : data;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final QuickViewHolder helper, InviteUserDetail item) {
        ImageView imgPic = helper.getView(R.id.record_user_pic);
        View lineInvite = helper.getView(R.id.record_line);
        View lineRecord = helper.getView(R.id.record_invite_line);
        TextView tvTime = helper.getView(R.id.record_invite_time);
        // The position is compared with the last index of mData. For a 3-item list, position 2
        // shows the fixed reward, and that item's own fields are not displayed. The row's
        // connecting line becomes INVISIBLE, keeping its space, while the other line and the time
        // become GONE.
        if (helper.getAdapterPosition() == (mData.size()-1)) {
            lineInvite.setVisibility(View.INVISIBLE);
            lineRecord.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.icon_newyear_initial).into(imgPic);
            // The amount is a fixed 56, formatted through the same money string that the other
            // rows use.
            helper.setText(R.id.record_invite_money, String.format(mContext.getResources().getString(R.string.record_redpaper_invite_money), 56d));
            helper.setText(R.id.record_user_name, mContext.getResources().getString(R.string.festival_first_reward));
        } else {
            // Rows are recycled, so every view hidden for the last row must be made visible again
            // here. Otherwise a reused row would keep it hidden.
            lineInvite.setVisibility(View.VISIBLE);
            lineRecord.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(item.getInviteDate());
            Glide.with(imgPic.getContext()).load(item.getHead()).into(imgPic);
            helper.setText(R.id.record_invite_money, String.format(mContext.getResources().getString(R.string.record_redpaper_invite_money), item.getMoney()));
            helper.setText(R.id.record_user_name, String.format(mContext.getResources().getString(R.string.record_redpaper_assistance), item.getWxNickName()));
        }
    }
}
