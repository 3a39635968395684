/*
 * Scatters tappable floating coins and entrance views around a central circle, one per quadrant,
 * and turns a tapped coin into a reward. refreshCoin builds one CoinItemView per CoinBean from
 * LuckCoinManager, using the size recorded in onSizeChanged, and addEntranceView places extra
 * views in the slots that remain; mViewList tracks both kinds. A tap shrinks the view away,
 * removes it, and then either credits the coin with a comparison dialog or starts a reward video.
 * The outcome of that video returns through the IRewardObserver callbacks, matched by TAG. The
 * mIsPlay flag lets only one shrink animation run at a time, and both managers call back only
 * while the view is attached.
 */
package com.st.rewardsdk.taskmodule.jimodule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.snail.utilsdk.DensityUtils;
import com.snail.utilsdk.NetworkUtils;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.controller.JiController;
import com.st.rewardsdk.data.ab.JiAB;
import com.st.rewardsdk.taskmodule.bean.CoinBean;
import com.st.rewardsdk.taskmodule.common.controller.LuckCoinManager;
import com.st.rewardsdk.taskmodule.common.controller.RewardManager;
import com.st.rewardsdk.taskmodule.common.controller.impl.ILuckObserver;
import com.st.rewardsdk.taskmodule.common.controller.impl.IRewardObserver;
import com.st.rewardsdk.taskmodule.common.utils.DeviceUtils;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinDoubleDialog;
import com.st.rewardsdk.taskmodule.view.dialog.CoinObtainCompareDialog;
import com.st.rewardsdk.taskmodule.view.widget.CoinItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运金币的布局
 */
public class JiLuckCoinMainModule extends FrameLayout implements ILuckObserver, IRewardObserver, CoinItemView.OnCoinClickListener {

    /**
     * Beans to show; it starts as LuckCoinManager's list and is replaced wholesale by
     * supplementCoin.
     */
    private ArrayList<CoinBean> mCoinList;
    /**
     * Coin views and entrance views currently in mCoinContainer, in the order they were added; its
     * size picks the quadrant of the next view and caps entrance views at MAX_FLOAT_COUNT.
     */
    private List<View> mViewList;
    /**
     * Coin radius in pixels (18dp); each coin view is a square of side 2 * mRadius.
     */
    private int mRadius;
    private static final int MAX_FLOAT_COUNT = 4;//浮窗和金币总和显示个数
    private static final int TRANS_SIZE = 10;//上下浮动位移
    private FrameLayout mCoinContainer;
    /**
     * Full view height from onSizeChanged; unlike mWidth, padding is not subtracted.
     */
    private int mHeight;
    private int mWidth;
    private static final String TAG = "JiLuckCoinMainModule";
    /**
     * Holds whichever result dialog is open, CoinObtainCompareDialog or CoinDoubleDialog, so that
     * loadRewardVideo can dismiss it.
     */
    private CoinDialog mCoinObtainCompareDialog;
    private OnLuckCoinChangeListenr mChangeListenr;
    private OnClickFloatViewListener mClickFloatViewListener;
    /**
     * True while a video started for a coin's own front is pending, so watchRewardVideoOver shows
     * the comparison dialog instead of the doubling dialog.
     */
    private boolean isRewardFront;
    /**
     * Half of a 220dp circle in the middle; coins are kept to the strips left and right of it.
     */
    private int mProgressRadius;
    /**
     * Set while a shrink animation runs; obtainCoin and startEntranceAnimate return early while it
     * is true, so two taps cannot overlap.
     */
    private boolean mIsPlay;
    private CoinBean mCoinBean;
    /**
     * mLeft, mRight, mTop and mBottom bound the central circle and are computed in onSizeChanged.
     */
    private int mLeft;
    private int mRight;
    private int mBottom;
    private int mTop;
    private Context mContext;


    public JiLuckCoinMainModule(Context context) {
        this(context, null);
    }

    public JiLuckCoinMainModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JiLuckCoinMainModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
        // No coins are drawn here: placement needs the width and height that onSizeChanged
        // supplies later.
        this.mCoinList = LuckCoinManager.getInstance().getCoinList();
        this.mViewList = new ArrayList<>();
    }

    private void init(Context context) {
        // With attachToRoot true, the inflated children become children of this FrameLayout, which
        // is why findViewById finds coin_container right after.
        LayoutInflater.from(context).inflate(R.layout.ji_luck_coin_main, this, true);
        mRadius = DeviceUtils.dp2px(getContext(), 18);
        this.mCoinContainer = (FrameLayout) findViewById(R.id.coin_container);
        //默认图宽度，直径
        mProgressRadius = DensityUtils.dp2px(220.0F) / 2;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered only while attached; detaching removes it from both singleton
        // managers, so they stop calling back into a view that is off screen.
        RewardManager.getInstance().registerRewardObservers(this);
        LuckCoinManager.getInstance().registerRewardObservers(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RewardManager.getInstance().unRegisterRewardObservers(this);
        LuckCoinManager.getInstance().unRegisterRewardObservers(this);
    }

    /**
     * Rebuilds every coin from mCoinList and also drops any entrance views, since both the
     * container and mViewList are cleared. Call it only after onSizeChanged has set mWidth and
     * mHeight, which are 0 until then.
     */
    public void refreshCoin() {
        mCoinContainer.removeAllViews();
        mViewList.clear();
        while (mViewList.size() < mCoinList.size()) {
            int left;
            int top;
            int count = mViewList.size();
            // Even slots go left of the circle and odd slots right; slots 0 and 1 use the top half
            // and slots 2 and 3 the bottom half, so four views fill the four quadrants. Example:
            // with mWidth 1080, mProgressRadius 330 and mRadius 54, left falls in 0..101 for slot
            // 0 and in 870..971 for slot 1, so a 108px coin ends by 1079.
            if (count % 2 == 0) {
                left = (int) (Math.random() * (mWidth / 2 - mProgressRadius - mRadius * 2));
            } else {
                left = mWidth / 2 + mProgressRadius + (int) (Math.random() * (mWidth / 2 - mProgressRadius - mRadius * 2));
            }
            if (count < 2) {
                // TRANS_SIZE is kept free above and below so the ±10px bob stays inside the half.
                // Example: with mHeight 800, top falls in 10..281 for slot 0, which puts the
                // coin's bottom at 389 at most.
                top = TRANS_SIZE + (int) (Math.random() * (mHeight / 2 - mRadius * 2 - TRANS_SIZE * 2));
            } else {
                top = mHeight / 2 + TRANS_SIZE + (int) (Math.random() * (mHeight / 2 - mRadius * 2 - TRANS_SIZE * 2));
            }
            LayoutParams coinParams = new LayoutParams(mRadius * 2, mRadius * 2);
            CoinBean bean = mCoinList.get(mViewList.size());
            CoinItemView coinItemView = new CoinItemView(getContext());
            coinItemView.setOnCoinClickListener(this);
            coinParams.leftMargin = left;
            coinParams.topMargin = top;
            // Position and slot are stored on the bean; the slot is handed back through
            // clickCoinView after the coin is taken.
            bean.setX(left);
            bean.setY(top);
            bean.setPosition(mViewList.size());
            // The bean is stored on the view's plain tag, which is separate from the tag under the
            // coin_entrance_view key that hasEntranceView checks.
            coinItemView.setTag(bean);
            coinItemView.setTvCoinCount(mCoinList.get(mViewList.size()));
            initAnimate(coinItemView);
            mCoinContainer.addView(coinItemView, coinParams);
            mViewList.add(coinItemView);
        }
        // Reports the number of views placed.
        if (mChangeListenr != null) {
            mChangeListenr.coinChange(mViewList.size());
        }

    }


    /**
     * 添加浮窗，在进度条左右
     */
    public void addEntranceView(String tag, View view, LayoutParams layoutParams) {
        // Uses the next free slot, so an entrance view added after three coins lands in the
        // bottom-right quadrant.
        addEntranceView(tag, view, layoutParams, mViewList.size());
    }

    /**
     * 添加浮窗，在进度条左右
     */
    public void addEntranceView(String tag, View entranceView, LayoutParams layoutParams, int count) {
        // An entrance view is added only while coins plus entrance views number fewer than four;
        // otherwise the call does nothing.
        if (mViewList != null && mViewList.size() < MAX_FLOAT_COUNT) {
            // Measuring with 0 specs (unspecified) gives the view's natural size, which then
            // stands in for the coin diameter in the same quadrant formulas.
            entranceView.measure(0, 0);
            int width = entranceView.getMeasuredWidth();
            int height = entranceView.getMeasuredHeight();
            int left;
            int top;
            if (count % 2 == 0) {
                left = (int) (Math.random() * (mWidth / 2 - mProgressRadius - width));
            } else {
                left = mWidth / 2 + mProgressRadius + (int) (Math.random() * (mWidth / 2 - mProgressRadius - width));
            }
            if (count < 2) {
                top = TRANS_SIZE + (int) (Math.random() * (mHeight / 2 - height - TRANS_SIZE * 2));
            } else {
                top = mHeight / 2 + TRANS_SIZE + (int) (Math.random() * (mHeight / 2 - height - TRANS_SIZE * 2));
            }
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            initAnimate(entranceView);
            entranceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startEntranceAnimate(entranceView);
                }
            });
            // The tag is stored under the coin_entrance_view key so that hasEntranceView and the
            // click callback can read it back.
            entranceView.setTag(R.id.coin_entrance_view, tag);
            mCoinContainer.addView(entranceView, layoutParams);
            mViewList.add(entranceView);
        }
    }

    /**
     * 判断是否有指定的入口
     *
     * @param tagName 标签
     */
    public boolean hasEntranceView(String tagName) {
        // Only views holding a String under the coin_entrance_view key can match; coins never
        // match, and an empty tagName gives false.
        if (!TextUtils.isEmpty(tagName) && mViewList != null && mViewList.size() > 0) {
            for (View view : mViewList) {
                if (view != null && view.getTag(R.id.coin_entrance_view) != null
                        && view.getTag(R.id.coin_entrance_view) instanceof String
                        && tagName.equals((String) view.getTag(R.id.coin_entrance_view))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 点击浮窗
     */
    private void startEntranceAnimate(final View entranceView) {
        if (mIsPlay) {
            return;
        }
        // Works like obtainCoin: a 500ms shrink to zero, then removal, then the tag goes to
        // clickEntranceView. A tag of another type fails the cast, which is caught, and null is
        // reported.
        mIsPlay = true;
        entranceView.clearAnimation();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(entranceView, "scaleX", 1, 0);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(entranceView, "scaleY", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        scaleXAnimator.setDuration(500);
        scaleYAnimator.setDuration(500);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsPlay = false;
                entranceView.setVisibility(View.GONE);
                // Removing the view from mViewList frees the slot that addEntranceView counts and
                // that getCoinCount reports.
                mViewList.remove(entranceView);
                ViewGroup viewParent = (ViewGroup) entranceView.getParent();
                if (viewParent != null) {
                    viewParent.removeView(entranceView);
                }
                if (mClickFloatViewListener != null) {
                    String tagName = null;
                    try {
                        tagName = (String) entranceView.getTag(R.id.coin_entrance_view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mClickFloatViewListener.clickEntranceView(tagName);
                }

            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only horizontal padding is subtracted; the quadrant formulas in refreshCoin and
        // addEntranceView rely on these values.
        this.mWidth = w - getPaddingLeft() - getPaddingRight();
        this.mHeight = h;
        this.mLeft = mWidth / 2 - mProgressRadius;
        this.mRight = mWidth / 2 + mProgressRadius;
        this.mTop = mHeight / 2 - mProgressRadius;
        this.mBottom = mHeight / 2 + mProgressRadius;
    }

    @Override
    public void clickCoin(final View view, final CoinBean bean) {
        StaticsHelper.GENERAL_TASK_CLICK("\u5e78\u8fd0\u91d1\u5e01");
        obtainCoin(view, bean);
    }

    /**
     * 判断时间是否真实
     */
    private void obtainCoin(final View view, final CoinBean bean) {
        // No coin can be taken while JiController reports the clock as wrong; the toast blames the
        // network when none is available, and the time otherwise.
        if (!JiController.getsInstance().isTimeCorrect()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.time_error), Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (mIsPlay) {
            return;
        }
        view.clearAnimation();
        // LuckCoinManager is told the coin is taken at once, before the animation, and mIsPlay
        // blocks other taps until the animation ends.
        mCoinBean = bean;
        mIsPlay = true;
        StaticsHelper.GENERAL_GOLD_REWARD(bean.getCount(), "\u5e78\u8fd0\u91d1\u5e01");
        LuckCoinManager.getInstance().obtainCoin(bean);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        scaleXAnimator.setDuration(500);
        scaleYAnimator.setDuration(500);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsPlay = false;
                view.setVisibility(View.GONE);
                mViewList.remove(view);
                ViewGroup viewParent = (ViewGroup) view.getParent();
                if (viewParent != null) {
                    viewParent.removeView(view);
                }
                JiAB jiAB = JiController.getsInstance().getJiAB();
                //判断该金币是否是封面
                if (jiAB != null && bean.isRewardFront()
                        && jiAB.isLuckGoldVideoOpen()
                ) {
                    StaticsHelper.LUCKYGOLD_RADOM_VEDIO_SHOW();
                    isRewardFront = true;
                    RewardManager.getInstance().loadRewardView((Activity) mContext, TAG, bean.getCount(), bean.getCount(), "normal_luck_task", "\u6fc0\u52b1\u5e78\u8fd0\u91d1\u5e01");
                } else {
                    isRewardFront = false;
                    // A plain coin is credited now, and the comparison dialog offers twice its
                    // count; for example, 50 credited and 100 offered.
                    JiController.getsInstance().addCoin(bean.getCount());
                    mCoinObtainCompareDialog = new CoinObtainCompareDialog(getContext());
                    mCoinObtainCompareDialog.setTask("normal_luck_task", "\u5e78\u8fd0\u91d1\u5e01");
                    mCoinObtainCompareDialog.setRewardTag(TAG);
                    mCoinObtainCompareDialog.setCoinCount(bean.getCount());
                    mCoinObtainCompareDialog.setRewardCoinCount(bean.getCount() * 2);
                    mCoinObtainCompareDialog.showThree();
                    mCoinObtainCompareDialog.show();

                }
                // Both listeners fire after the view has been removed, so coinChange receives the
                // remaining count.
                if (mChangeListenr != null) {
                    mChangeListenr.coinChange(mViewList.size());
                }
                if (mClickFloatViewListener != null) {
                    mClickFloatViewListener.clickCoinView(bean.getPosition());
                }
            }
        });
    }

    /**
     * 获取当前个数
     */
    public int getCoinCount() {
        // Counts entrance views as well as coins, since both live in mViewList.
        if (mViewList != null) {
            return mViewList.size();
        }
        return 0;
    }


    public void setTodayProgress(int progress) {

    }

    @Override
    public void supplementCoin(ArrayList<CoinBean> coinList) {
        // Replaces the list and rebuilds it; refreshCoin reports coinChange, and it is reported
        // again here with the list size.
        this.mCoinList = coinList;
        refreshCoin();
        if (mChangeListenr != null) {
            mChangeListenr.coinChange(mCoinList.size());
        }
    }

    @Override
    public void loadRewardVideo(String tag, boolean isOpen, String task) {
        // Only callbacks tagged with TAG belong to this module; once their video opens, any open
        // result dialog is dismissed.
        if (TextUtils.equals(tag, TAG)) {
            if (isOpen) {
                if (mCoinObtainCompareDialog != null && mCoinObtainCompareDialog.isShowing()) {
                    //视频封面dialog
                    mCoinObtainCompareDialog.dismiss();
                    mCoinObtainCompareDialog = null;
                }
            }
        }
    }

    @Override
    public void watchRewardVideoOver(String tag, boolean isRewardSuccess, long coin, long rectifyCoin, String task, String title) {
        if (TextUtils.equals(tag, TAG)) {
            if (isRewardSuccess) {
                // Every finished video of this task credits coin. When isRewardFront is set, the
                // video was the coin's own, so a comparison dialog follows that offers coin * 2.
                // Otherwise it was a doubling video started from that dialog, so CoinDoubleDialog
                // follows, showing rectifyCoin as the fixed amount and coin as the video amount.
                if (TextUtils.equals(task, "normal_luck_task")) {
                    JiController.getsInstance().addCoin(coin);
                    if (isRewardFront) {
                        isRewardFront = false;
                        //视频封面dialog
                        mCoinObtainCompareDialog = new CoinObtainCompareDialog(getContext());
                        mCoinObtainCompareDialog.setRewardTag(TAG);
                        mCoinObtainCompareDialog.setTask("normal_luck_task", "\u6fc0\u52b1\u5e78\u8fd0\u91d1\u5e01");
                        mCoinObtainCompareDialog.setCoinCount(coin);
                        mCoinObtainCompareDialog.setRewardCoinCount(coin * 2);
                        mCoinObtainCompareDialog.showThree();
                    } else {
                        StaticsHelper.GENERAL_GOLD_REWARD_DOUBLE(coin, title);
                        mCoinObtainCompareDialog = new CoinDoubleDialog(mContext);
                        mCoinObtainCompareDialog.setTask("double_task", "\u4efb\u52a1\u6fc0\u52b1\u7ffb\u500d");
                        //领取固定图标奖励
                        mCoinObtainCompareDialog.setCoinCount(rectifyCoin);
                        //领取视频文案奖励
                        mCoinObtainCompareDialog.setRewardCoinCount(coin);
                        mCoinObtainCompareDialog.setIsReward(true);
                        mCoinObtainCompareDialog.setStasticCount(coin);
                    }
                    mCoinObtainCompareDialog.show();
                } else if (TextUtils.equals(task, "force_ad_reward")) {
                    Toast.makeText(getContext(), getContext().getString(R.string.reward_close_tip), Toast.LENGTH_SHORT).show();
                    JiController.getsInstance().addCoin(coin);
                }
            }
        }
    }

    /**
     * 浮动效果
     */
    private void initAnimate(final View coinView) {
        coinView.clearAnimation();
        ObjectAnimator translationY =
                ObjectAnimator.ofFloat(coinView, "translationY", -TRANS_SIZE, 0, TRANS_SIZE);
        // Random 1000–1999 ms so coins do not bob in step; REVERSE with INFINITE swings back and
        // forth until the view is removed from its parent.
        translationY.setDuration(1000 + (int) (Math.random() * 1000));
        translationY.setRepeatMode(ValueAnimator.REVERSE);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.start();
        translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (coinView.getParent() == null) {
                    animation.cancel();
                }
            }
        });
    }


    public void setOnLuckCoinChangeListenr(OnLuckCoinChangeListenr changeListenr) {
        this.mChangeListenr = changeListenr;
    }


    public void setOnClickFloatViewListener(OnClickFloatViewListener changeListenr) {
        this.mClickFloatViewListener = changeListenr;
    }

    /**
     * coinChange receives the number of views left in the container after a change.
     */
    public interface OnLuckCoinChangeListenr {
        void coinChange(int coinCount);
    }

    /**
     * clickCoinView receives the slot stored on the bean; clickEntranceView receives the tag given
     * to addEntranceView, or null.
     */
    public interface OnClickFloatViewListener {
        void clickCoinView(int position);

        void clickEntranceView(String tag);
    }


}
