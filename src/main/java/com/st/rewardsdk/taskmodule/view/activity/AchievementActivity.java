/*
 * Lists the user's achievements in a recycler view placed in the shared list layout, one row each
 * with its name and reward coins. The list is loaded again in onResume and after each collect, so
 * every row's button follows the state JiController reports. Collectable rows get an enabled
 * receive button, and other rows show done or doing.
 */
package com.st.rewardsdk.taskmodule.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.bean.Achievement;
import com.st.rewardsdk.data.bean.TaskState;
import com.st.rewardsdk.taskmodule.common.adapter.BaseRecyclerAdapter;
import com.st.rewardsdk.taskmodule.common.adapter.RecyclerViewHolder;

/**
 * The achievement hall: each achievement with its coins; a reached one is collected here.
 */
public class AchievementActivity extends Activity {

    private AchievementAdapter mAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AchievementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ji_activity_list);
        ((TextView) findViewById(R.id.tv_page_title)).setText(R.string.ji_achievement_title);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, and the rows arrive in onResume, which runs after
        // onCreate.
        mAdapter = new AchievementAdapter();
        list.setAdapter(mAdapter);
        ((android.view.ViewGroup) findViewById(R.id.ji_container)).addView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up achievements reached while another page was in front.
        mAdapter.notify(JiController.getsInstance().getUserAchievement(this));
    }

    private class AchievementAdapter extends BaseRecyclerAdapter<Achievement> {

        AchievementAdapter() {
            super(AchievementActivity.this, null);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.view_item_task;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, final Achievement item) {
            // The reward is looked up once per bind and captured, so the row text and the reward
            // statistic report the same number.
            final int reward = JiController.getsInstance().getAchievementRewardCoin(item.getId());
            // The icon is the drawable found by the name getImgDone() returns. A name with no
            // matching drawable gives id 0, which clears the background.
            holder.getView(R.id.img_logo).setBackgroundResource(getResources().getIdentifier(item.getImgDone(), "drawable", getPackageName()));
            holder.getTextView(R.id.tv_task_msg).setText(getString(R.string.ji_achievement_item, item.getName(), reward));
            holder.getView(R.id.layout_coin).setVisibility(View.GONE);
            // Hides the divider under the last row only.
            holder.getView(R.id.line).setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            Button button = (Button) holder.findViewById(R.id.btn_task);
            TaskState state = item.getTaskState();
            // TO_BE_COLLECTED shows receive, DONE shows done, and any other state shows doing.
            button.setText(state == TaskState.TO_BE_COLLECTED ? R.string.task_receive
                    : state == TaskState.DONE ? R.string.task_done : R.string.task_doing);
            // Only a collectable row can be tapped, so the listener below fires only from that
            // state.
            button.setEnabled(state == TaskState.TO_BE_COLLECTED);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticsHelper.ACHIEVEMENT_GOLD_CLICK(item.getAchType(), item.getId());
                    JiController.getsInstance().collectAchievementReward(item.getId());
                    StaticsHelper.ACHIEVEMENT_GOLD_REWARD(reward, item.getId());
                    // Reloads the list so the row shows its state after collecting.
                    mAdapter.notify(JiController.getsInstance().getUserAchievement(AchievementActivity.this));
                }
            });
        }
    }
}
