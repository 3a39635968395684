/*
 * Binds each JiTask to a row: a logo looked up by resource name, a title with a small coloured
 * "(done/total)" count, a sub-title, the reward text, and a button whose colour and text follow
 * the task state. While getTimesUntilNextReward is positive, a standby button showing the
 * remaining wait takes the place of the task button. Taps on the task button and on the right-hand
 * area both go to the OnClickTaskListener with the row's position and task.
 */
package com.st.rewardsdk.taskmodule.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.Utils;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.taskmodule.common.adapter.BaseRecyclerAdapter;
import com.st.rewardsdk.taskmodule.common.adapter.RecyclerViewHolder;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;
import com.st.rewardsdk.taskmodule.common.widget.RoundRectLayout;

import java.util.List;

/**
 * The daily task rows: logo, "name(n/m)", sub-title, "+N coins" and a state button (go, collect,
 * done); while a task waits for its next round the wait button shows the time left.
 */
public class TaskAdapter extends BaseRecyclerAdapter<JiTask> {

    private OnClickTaskListener mTaskListener;
    /**
     * The pixel size used for the bracketed count, read once from a dimension resource.
     */
    private final int mCountSize;

    public TaskAdapter(Context ctx, List<JiTask> data) {
        super(ctx, data);
        mCountSize = ctx.getResources().getDimensionPixelSize(R.dimen.reward_sp_standard5);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final JiTask item) {
        RoundRectLayout imgLogo = (RoundRectLayout) holder.findViewById(R.id.img_logo);
        TextView tvTaskMsg = (TextView) holder.findViewById(R.id.tv_task_msg);
        TextView tvTaskMoney = (TextView) holder.findViewById(R.id.tv_task_money);
        TextView tvTaskDetail = (TextView) holder.findViewById(R.id.tv_task_detail);
        Button btnTask = (Button) holder.findViewById(R.id.btn_task);
        Button btnStandby = (Button) holder.findViewById(R.id.btn_standby);
        View line = holder.findViewById(R.id.line);

        // The drawable is found by name in the app package. An unknown name gives id 0, and
        // setBackgroundResource(0) removes the background.
        imgLogo.setBackgroundResource(mContext.getResources().getIdentifier(item.getImg(), "drawable", mContext.getPackageName()));
        String subTitle = item.getSubTitle();
        // A "%d" in the sub-title becomes the number of times finished, so "done %d" with 3 reads
        // "done 3".
        if (subTitle != null && subTitle.contains("%d")) {
            subTitle = subTitle.replace("%d", String.valueOf(item.getTimesFinished()));
        }
        tvTaskDetail.setText(subTitle);
        tvTaskMoney.setText(String.format(mContext.getString(R.string.add_coin), String.valueOf(item.getRewardNum())));
        // Tasks paid more than once count collections against the limit, so a limit of 5 with 2
        // collected shows "(2/5)". Other tasks count finishes against the finishes needed per
        // reward.
        boolean byCollect = item.getRewardTimesLimit() > 1;
        tvTaskMsg.setText(new SpanUtils()
                .append(item.getTaskName())
                .append("(").setFontSize(mCountSize)
                .append(String.valueOf(byCollect ? item.getTimesCollected() : item.getTimesFinished()))
                .setForegroundColor(mContext.getResources().getColor(R.color.reward_color_task_count))
                .setFontSize(mCountSize)
                .append("/" + (byCollect ? item.getRewardTimesLimit() : item.getTimesNeededPerReward()) + ")")
                .setFontSize(mCountSize)
                .create());

        int color;
        // Any state other than TO_BE_COLLECTED or DONE shows the in-progress text and colour.
        if (item.getTaskState() == TaskState.TO_BE_COLLECTED) {
            color = R.color.reward_color_task_btn_receive_s;
            btnTask.setText(R.string.task_receive);
        } else if (item.getTaskState() == TaskState.DONE) {
            color = R.color.reward_color_task_btn_over_s;
            btnTask.setText(R.string.task_done);
        } else {
            color = R.color.reward_color_task_btn_doing_s;
            btnTask.setText(R.string.task_doing);
        }
        // mutate() gives this button its own drawable state, so recolouring it does not change
        // other buttons that share the same background.
        if (btnTask.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) btnTask.getBackground().mutate()).setColor(mContext.getResources().getColor(color));
        }
        // Only one of the two buttons is visible at a time; the wait text is set only when the
        // standby button shows.
        boolean waiting = item.getTimesUntilNextReward() > 0;
        btnStandby.setVisibility(waiting ? View.VISIBLE : View.GONE);
        btnTask.setVisibility(waiting ? View.GONE : View.VISIBLE);
        if (waiting) {
            btnStandby.setText(Utils.getStandbyTime(item.getTimesUntilNextReward()));
        }
        // The last row hides its divider. INVISIBLE keeps the row's height unchanged.
        line.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // Rows are recycled, so each bind sets a new listener holding this row's position and
        // item.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTaskListener != null) {
                    mTaskListener.clickTask(position, item);
                }
            }
        };
        btnTask.setOnClickListener(click);
        holder.findViewById(R.id.layout_right).setOnClickListener(click);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.view_item_task;
    }

    public void setOnClickTaskListener(OnClickTaskListener listener) {
        mTaskListener = listener;
    }

    public interface OnClickTaskListener {
        void clickTask(int position, JiTask task);
    }
}
