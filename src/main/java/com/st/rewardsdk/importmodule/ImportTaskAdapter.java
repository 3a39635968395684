/*
 * Binds each import task to a list row: the logo, the task name with a progress count, the
 * description, the reward line, and either the install widget or an action button. The button's
 * colour, label and pulse animation follow the task state. Clicks on the button or on the
 * right-hand area both go to one OnClickTaskListener with the row position and task. Because rows
 * are recycled, each bind first cancels the earlier pulse animation kept in the button's tag and
 * resets its scale. Only then does it decide whether to start a new pulse.
 */
package com.st.rewardsdk.importmodule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.data.bean.JiImportTask;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.onlineinstall.widget.OnlineInstallView;
import com.st.rewardsdk.taskmodule.common.adapter.BaseRecyclerAdapter;
import com.st.rewardsdk.taskmodule.common.adapter.RecyclerViewHolder;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;
import com.st.rewardsdk.taskmodule.common.widget.RoundRectLayout;

import java.util.List;

public class ImportTaskAdapter extends BaseRecyclerAdapter<JiImportTask> {

    private OnClickTaskListener mTaskListener;

    /**
     * Pixel size of the smaller font used for the bracketed counter, read once from resources.
     */
    private int mCountSize;

    public ImportTaskAdapter(Context ctx, List<JiImportTask> data) {
        super(ctx, data);
        mCountSize = ctx.getResources().getDimensionPixelSize(R.dimen.reward_sp_standard5);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, final JiImportTask item) {
        RoundRectLayout imgLogo = (RoundRectLayout) holder.findViewById(R.id.img_logo);
        TextView tvTaskMsg = (TextView) holder.findViewById(R.id.tv_task_msg);
        TextView tvTaskMoney = (TextView) holder.findViewById(R.id.tv_task_money);
        TextView tvTaskDetail = (TextView) holder.findViewById(R.id.tv_task_detail);
        TextView tvTaskTip = (TextView) holder.findViewById(R.id.tv_task_tip);
        Button btnTask = (Button) holder.findViewById(R.id.btn_task);
        LinearLayout layoutRight = (LinearLayout) holder.findViewById(R.id.layout_right);
        LinearLayout layoutCoin = (LinearLayout) holder.findViewById(R.id.layout_coin);
        View line = holder.findViewById(R.id.line);
        OnlineInstallView  onlineInstallView = (OnlineInstallView) holder.findViewById(R.id.online_install_view);

        onlineInstallView.setJiImportTask(item);
        // An UNDO task shows the install widget in place of the button; every other state shows
        // the button.
        if(item.getTaskState() == TaskState.UNDO){
            onlineInstallView.setVisibility(View.VISIBLE);
            btnTask.setVisibility(View.GONE);
        } else {
            onlineInstallView.setVisibility(View.GONE);
            btnTask.setVisibility(View.VISIBLE);
        }

        // The cast only succeeds when the button background is a GradientDrawable; otherwise
        // btnDrawable stays null and the state colours and labels below are skipped.
        GradientDrawable btnDrawable = null;
        try{
            btnDrawable = (GradientDrawable) btnTask.getBackground();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Looks up the drawable by the task's image name; getIdentifier returns 0 when no drawable
        // of that name exists.
        int img = mContext.getResources().getIdentifier(item.getImg(), "drawable", mContext.getPackageName());


        imgLogo.setBackgroundResource(img);

        // 任务描述
        String subTitle = item.getSubTitle();

        // Fills a %d placeholder with the finished count followed by 次, e.g. 3 becomes "3次".
        if (subTitle.contains("%d")) {
            subTitle = subTitle.replace("%d", item.getTimesFinished() + "次");
        }


        tvTaskDetail.setText(subTitle);

        // 继续玩描述
        if(onlineInstallView.getState() == OnlineInstallView.State.OPEN){
            tvTaskTip.setText(String.format(mContext.getResources().getString(R.string.text_import_play_continue), item.getTimesFinished()));
        } else {
            tvTaskTip.setText(item.getSecondTitle());
        }


        // 奖励描述
        layoutCoin.setVisibility(View.VISIBLE);

        // When the next open carries a reward, the fixed amount 10000 is shown in place of the
        // task's own reward number.
        if (item.isNextOpenReward()) {
            tvTaskMoney.setText(String.format(mContext.getResources().getString(R.string.add_coin), "10000"));
        } else {
            tvTaskMoney.setText(String.format(mContext.getResources().getString(R.string.add_coin), item.getRewardNum() + ""));
        }


        // 任务名称 次数
        if(item.isExtraTask()){
            tvTaskMsg.setText(item.getTaskName());
        } else{
            if(item.getRewardTimesLimit() > 1){
                tvTaskMsg.setText(new SpanUtils().
                        append(item.getTaskName()).
                        append("(").
                        setFontSize(mCountSize).
                        append(String.valueOf(item.getTimesCollected())).
                        setForegroundColor(mContext.getResources().getColor(R.color.reward_color_task_count)).
                        setFontSize(mCountSize).
                        append("/" + item.getRewardTimesLimit() + ")").
                        setFontSize(mCountSize).
                        create());
            } else{
                tvTaskMsg.setText(new SpanUtils().
                        append(item.getTaskName()).
                        append("(").setFontSize(mCountSize).
                        append(String.valueOf(item.getTimesFinished())).
                        setForegroundColor(mContext.getResources().getColor(R.color.reward_color_task_count)).
                        setFontSize(mCountSize).
                        append("/" + item.getTimesNeededPerReward() + ")").
                        setFontSize(mCountSize).
                        create());
            }
        }

        // 设置状态
        btnTask.clearAnimation();
        // The tag keyed by R.id.btn_task holds the AnimatorSet from iniAnim. Cancelling it and
        // resetting the scale stops a recycled row from pulsing for a different task.
        Object oldAnim = btnTask.getTag(R.id.btn_task);
        if (oldAnim instanceof AnimatorSet) {
            ((AnimatorSet) oldAnim).cancel();
            btnTask.setTag(R.id.btn_task, null);
        }
        btnTask.setScaleX(1.0f);
        btnTask.setScaleY(1.0f);
        if (btnDrawable != null) {
            if (item.getTaskState() == TaskState.UNDO) {
                btnDrawable.setColor(mContext.getResources().getColor(R.color.reward_color_task_btn_doing_s));
                btnTask.setText(R.string.task_doing);
            } else if (item.getTaskState() == TaskState.TO_BE_COLLECTED) {
                btnDrawable.setColor(mContext.getResources().getColor(R.color.reward_color_task_btn_receive_s));
                btnTask.setText(R.string.task_receive);
                // Only the collectable state pulses.
                iniAnim(btnTask);
            } else if (item.getTaskState() == TaskState.DONE) {
                btnDrawable.setColor(mContext.getResources().getColor(R.color.reward_color_task_btn_over_s));
                btnTask.setText(R.string.task_done);
            }
        }

        // The divider is hidden under the last row.
        if (position == mData.size() - 1) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // position and item are captured at bind time, so the listener receives this bind's
        // values.
        btnTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mTaskListener) {
                    mTaskListener.clickTask(position, item);
                }
            }
        });

        layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mTaskListener) {
                    mTaskListener.clickTask(position, item);
                }
            }
        });
    }

    /**
     * Scales X and Y together from 1.1 down to 1.0 and back over one second per cycle. It repeats
     * without end until it is cancelled through the stored tag.
     */
    private void iniAnim(View target) {
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, "scaleX",  1.1f,1.0f,1.1f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(target, "scaleY",  1.1f,1.0f,1.1f);

        // 设置动画时长
        animatorScaleX.setDuration(1000);
        animatorScaleX.setRepeatCount(ValueAnimator.INFINITE);
        animatorScaleY.setDuration(1000);
        animatorScaleY.setRepeatCount(ValueAnimator.INFINITE);

        //先缩小后放大
        AnimatorSet set =new AnimatorSet();
        set.playTogether(animatorScaleX,animatorScaleY);//两个动画同时开始
        // Stored before start so the next bind of this button can find and cancel it.
        target.setTag(R.id.btn_task, set);
        set.start();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.view_item_import_task;
    }

    public interface OnClickTaskListener {
        void clickTask(int position, JiImportTask task);
    }

    public void setOnClickTaskListener(OnClickTaskListener listener) {
        this.mTaskListener = listener;
    }

}
