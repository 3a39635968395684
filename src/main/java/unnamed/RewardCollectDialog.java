/*
 * Before it shows, the dialog looks up the user's achievements through JiController and finds the
 * one whose id is "SCHEDULE" plus the set schedule id. It passes that id and its reward count on
 * to the coin dialog. The buttons hide the double option and turn OK into a collect button: it
 * collects that achievement's reward, closes the dialog, and calls the listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.st.rewardsdk.R;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;

import java.util.List;

/**
 * The reward of a lesson's achievement ("SCHEDULE" + scheduleId): its coins, and a button that
 * collects them and tells the OnCollectListener.
 */
public class RewardCollectDialog extends CoinDialog {

    public interface OnCollectListener {
        void onCollect();
    }

    /**
     * Must be set before show; left at 0, the id looked up is "SCHEDULE0".
     */
    private int mScheduleId;
    private OnCollectListener mListener;

    public RewardCollectDialog(Context context) {
        super(context);
    }

    public int getScheduleId() {
        return mScheduleId;
    }

    public void setScheduleId(int scheduleId) {
        mScheduleId = scheduleId;
    }

    public void setOnCollectListener(OnCollectListener listener) {
        mListener = listener;
    }

    private String achievementId() {
        return "SCHEDULE" + mScheduleId;
    }

    @Override
    public void show() {
        // A null list skips the lookup, so the dialog shows with the coin count it already held.
        List<Achievement> achievements = JiController.getsInstance().getUserAchievement(getContext());
        if (achievements != null) {
            for (Achievement achievement : achievements) {
                if (TextUtils.equals(achievement.getId(), achievementId())) {
                    setTask(achievement.getId(), achievement.getId());
                    setCoinCount(achievement.getRewardCount());
                }
            }
        }
        super.show();
    }

    @Override
    protected void bindButtons() {
        mTvDouble.setVisibility(View.GONE);
        mTvOk.setText(R.string.task_receive);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Achievement achievement = JiController.getsInstance().collectAchievementReward(achievementId());
                dismiss();
                // A null result from the collection leaves the listener uncalled, though the
                // dialog has already closed.
                if (mListener != null && achievement != null) {
                    mListener.onCollect();
                }
            }
        });
    }
}
