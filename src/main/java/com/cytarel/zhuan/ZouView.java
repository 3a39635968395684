/*
 * A page view that builds its content by adding four modules to the base class's container: coin
 * entrances, today's step report, the hot-event banners and a step-match module. At setup, the
 * turntable and scratch-card entrances go into the coin container when enabled. A click on a
 * floating coin adds whichever enabled entrance is still missing. Clicking an entrance notifies
 * the entrance manager, logs a statistic and opens the matching activity when it allows the jump.
 * startHotEvents and stopHotEvents forward to the banners and need addJiModule to have run first,
 * because that is where hotEvents is created.
 */
package com.cytarel.zhuan;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.st.rewardsdk.luckmodule.scratchcard.view.activity.ScratchCardActivity;
import com.st.rewardsdk.luckmodule.turntable.view.activity.TurntableActivity;
import com.st.rewardsdk.taskmodule.jimodule.JiLuckCoinContainerModule;
import com.st.rewardsdk.taskmodule.view.widget.JiBasePageView;
import com.walk.steps.mm.R;
import com.zentafen.core.JiStepMatchModule;

import unnamed.GuideStatistics;
import unnamed.LuckEntranceManager;

public class ZouView extends JiBasePageView {
    //主容器
    private NestedScrollView scrollView;

    //金币任务容器集合
    private JiLuckCoinContainerModule coinContainer;
    //活动任务转盘容器
    private HotEventLayout hotEvents;
    private TodayStepReportLayout stepReport ;

    private boolean turntableShown = false;
    private boolean scratchShown = false;

    public ZouView(Context context) {
        super(context);
    }

    public ZouView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZouView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTaskList() {

    }

    /**
     * The order of the addView calls below sets the order of the modules inside the container.
     */
    @Override
    public void addJiModule() {
        scrollView = findViewById(R.id.scroll_task);
        // 金币入口
        coinContainer = new JiLuckCoinContainerModule(getContext());

        // 出1个走路头部界面
        stepReport = new TodayStepReportLayout(getContext());

        //热门活动组件
        hotEvents = new HotEventLayout(getContext());

        mJiContainer.addView(coinContainer);
        mJiContainer.addView(stepReport);
        mJiContainer.addView(hotEvents);
        // step-match entry: loads the contest's periods and shows its card once they arrive
        mJiContainer.addView(new JiStepMatchModule(getContext()));

        // Each entrance is added only if the entrance manager reports it enabled. Both use
        // WRAP_CONTENT params and the same 800L last argument; the coin-click path below passes
        // the clicked coin count in its place.
        if (LuckEntranceManager.getInstance().isTurntableEnabled()) {
            coinContainer.addEntranceView("view_tag_turnteble", LuckEntranceManager.getInstance().createTurntableEntrance(getContext()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), 800L);
        }
        if (LuckEntranceManager.getInstance().isScratchCardEnabled()) {
            coinContainer.addEntranceView("view_tag_scratch_card", LuckEntranceManager.getInstance().createScratchCardEntrance(getContext()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), 800L);
        }

        coinContainer.setOnClickFloatViewListener(new JiLuckCoinContainerModule.OnClickFloatViewListener() {
            @Override
            public void clickCoinView(int coins) {
                // Adds at most one entrance per click, the turntable first and the scratch card
                // only when the turntable is present or disabled. Example: with both enabled and
                // neither present, the first coin click adds the turntable and the second adds the
                // scratch card. Once both exist, further clicks add nothing.
                if (!coinContainer.hasEntranceView("view_tag_turnteble") && LuckEntranceManager.getInstance().isTurntableEnabled()) {
                    coinContainer.addEntranceView("view_tag_turnteble", coins, LuckEntranceManager.getInstance().createTurntableEntrance(getContext()),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    GuideStatistics.reportEntranceAdded(1);
                } else if (!coinContainer.hasEntranceView("view_tag_scratch_card") && LuckEntranceManager.getInstance().isScratchCardEnabled()) {
                    coinContainer.addEntranceView("view_tag_scratch_card", coins, LuckEntranceManager.getInstance().createScratchCardEntrance(getContext()),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    GuideStatistics.reportEntranceAdded(2);
                }
            }

            @Override
            public void clickEntranceView(String tag) {
                if ("view_tag_turnteble".equals(tag)) {
                    LuckEntranceManager.getInstance().onTurntableEntranceClick();
                    GuideStatistics.reportEntranceClick(1);
                    if (TurntableActivity.checkActivityCanJump(getContext()).canjump) {
                        TurntableActivity.start(getContext(), "2");
                    }
                } else if ("view_tag_scratch_card".equals(tag)) {
                    LuckEntranceManager.getInstance().onScratchCardEntranceClick();
                    GuideStatistics.reportEntranceClick(2);
                    if (ScratchCardActivity.checkActivityCanJump(getContext()).canjump) {
                        ScratchCardActivity.start(getContext(), "2");
                    }
                }
            }
        });
    }


    /**
     * Clears the two shown flags back to their initial false values.
     */
    public void resetFlags(){
        turntableShown = false ;
        scratchShown = false;
    }

    public void startHotEvents() {
        hotEvents.startAnimation();
    }

    public void stopHotEvents() {
        hotEvents.stopAnimation();
    }
}
