/*
 * Full-screen dialog that can't be cancelled, shown from the scratch card or the turntable, that
 * shows the coins gained and points the user to the other game. Callers set the guide type, the
 * scratch type and the listener before show(). show() reads them to pick the title, the images and
 * the text, and to report statistics. The left button just closes the dialog. The right button
 * asks the listener, whose boolean result decides whether the dialog closes. The managers are
 * fetched from JiController when the dialog is created.
 */
package com.st.rewardsdk.luckmodule.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.luckmodule.base.view.dialog.BaseDialog;
import com.st.rewardsdk.luckmodule.scratchcard.manager.IScratchCardManager;
import com.st.rewardsdk.luckmodule.turntable.bean.DailyReward;
import com.st.rewardsdk.luckmodule.turntable.manager.ITurntableManager;
import com.st.rewardsdk.taskmodule.common.utils.SpanUtils;

public class LuckGuideDialog extends BaseDialog implements View.OnClickListener {
    private TextView mCurrentCoin;
    private TextView mDailyMaxCoin;
    private ImageView mImgTop;
    private ImageView mImgGuide;
    private ImageView mImgCoin;
    private TextView mGuideTip;
    private Button mBtnLeft;
    private Button mBtnRight;
    /**
     * When null, the right button does nothing, not even report statistics.
     */
    private OnClickGuideListener mListener;


    private ITurntableManager mTurntableManager;
    private IScratchCardManager mScratchCardManager;
    /**
     * When null, show() fills only the current-coin text.
     */
    private GuideType mGuideType;
    /**
     * Read only in the SCRATCH_CARD branch and for click statistics. If it is unset, the left
     * click reports 3.
     */
    private ScratchType mScratchType;

    public LuckGuideDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public LuckGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_luck_guide);
        // The back key and outside touches don't close it, so only the buttons can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mCurrentCoin = findViewById(R.id.luck_guide_dialog_current_coin);
        mDailyMaxCoin = findViewById(R.id.luck_guide_dialog_max_coin);
        mGuideTip = findViewById(R.id.luck_guide_dialog_title);
        mImgTop = findViewById(R.id.luck_guide_dialog_img_top);
        mImgGuide = findViewById(R.id.luck_guide_dialog_img_guide);
        mImgCoin = findViewById(R.id.luck_guide_dialog_img_coin);
        mBtnLeft = findViewById(R.id.luck_guide_dialog_btn_left);
        mBtnRight = findViewById(R.id.luck_guide_dialog_btn_right);

        // Runs after the buttons are found, because it attaches the click listener to them.
        initData();
    }

    private void initData() {
        mTurntableManager = JiController.getsInstance().getTurntableManager();
        mScratchCardManager = JiController.getsInstance().getScratchCardManager();
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }


    @Override
    public void show() {
        // The first show() creates the dialog and runs onCreate, so the views below are non-null
        // only after this call.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        Window window = getWindow();
        //设置边距为0     去除白边 全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The attributes are applied after show() so that the window fills the screen.
        window.setAttributes(params);
        // Fills the resource format with the total coins gained so far.
        String currentHasCoin = String.format(getContext().getResources().getString(R.string.turntable_everyday_coin), JiController.getsInstance().getGainCoin());
        mCurrentCoin.setText(currentHasCoin);
        // The turntable guide shows the daily turntable icon on top and the scratch card banner as
        // the place to go next. The scratch card branch below does the reverse.
        if (mGuideType == GuideType.TURNTABLE && mTurntableManager != null) {
            DailyReward dailyRewardData = mTurntableManager.getDailyRewardData();
            mGuideTip.setText(getContext().getString(R.string.scratch__banner_title));
            mImgTop.setImageResource(R.drawable.icon_daily_turntable);
            mImgGuide.setImageResource(R.drawable.banner_luck_guide_scratch);
            mDailyMaxCoin.setText(new SpanUtils().
                    append(String.format(getContext().getResources().getString(R.string.turntable_everyday_over), dailyRewardData.getDailyMaxCoin())).create());
        } else if (mGuideType == GuideType.SCRATCH_CARD && mScratchCardManager != null) {
            mGuideTip.setText(getContext().getString(R.string.turntable_banner_title));
            mImgTop.setImageResource(R.drawable.icon_daily_scratch);
            mImgGuide.setImageResource(R.drawable.banner_luck_guide_turntable);
            // OVER_DAY and OVER_ROUND hide the coin icon and report subpage 2. REWARD_BACK shows
            // it and reports 1. Any other value leaves the max-coin text as it was.
            if (mScratchType == ScratchType.OVER_DAY) {
                mImgCoin.setVisibility(View.GONE);
                mDailyMaxCoin.setText(getContext().getString(R.string.scratch_card_day_over));
                StaticsHelper.SCRATCH_SHOW_SUBPAGE(2);
            } else if (mScratchType == ScratchType.OVER_ROUND) {
                mImgCoin.setVisibility(View.GONE);
                mDailyMaxCoin.setText(getContext().getString(R.string.scratch_count_null));
                StaticsHelper.SCRATCH_SHOW_SUBPAGE(2);
            } else if (mScratchType == ScratchType.REWARD_BACK) {
                mImgCoin.setVisibility(View.VISIBLE);
                mDailyMaxCoin.setText(new SpanUtils().append(getContext().getResources().getString(R.string.scratch_daily_reward_done)).create());
                StaticsHelper.SCRATCH_SHOW_SUBPAGE(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLeft) {
            // Click statistics codes: REWARD_BACK gives 1 for the left button and 2 for the right
            // one. Any other scratch type, including null, gives 3 and 4.
            StaticsHelper.SCRATCH_CLICK_SUBPAGE_ICON(mScratchType == ScratchType.REWARD_BACK ? 1 : 3);
            dismiss();
        } else if (v == mBtnRight) {
            if (mListener != null) {
                StaticsHelper.SCRATCH_CLICK_SUBPAGE_ICON(mScratchType == ScratchType.REWARD_BACK ? 2 : 4);
                // 返回 true 时关闭弹窗
                if (mListener.clickGuideRightBtn()) {
                    dismiss();
                }
            }
        }
    }

    /**
     * The game the dialog is shown from; it decides which game the banner points to.
     */
    public enum GuideType {
        SCRATCH_CARD,
        TURNTABLE
    }

    /**
     * Why the scratch card session stopped; it selects the message and the statistics code.
     */
    public enum ScratchType {
        REWARD_BACK,     //单次奖励领完
        OVER_ROUND,     //本轮次数用完
        OVER_DAY       //当天次数用完
    }

    public void setGuideType(GuideType guideType) {
        this.mGuideType = guideType;
    }

    public void setScratchType(ScratchType scratchType) {
        this.mScratchType = scratchType;
    }

    public void setOnClickGuideListener(OnClickGuideListener listener) {
        this.mListener = listener;
    }

    /**
     * 点击右边按钮
     */
    public interface OnClickGuideListener {
        /**
         * Return true to close the dialog, or false to keep it open.
         */
        boolean clickGuideRightBtn();
    }

}
