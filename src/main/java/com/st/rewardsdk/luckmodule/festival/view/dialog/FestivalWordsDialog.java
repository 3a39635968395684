/*
 * Plays a one-shot Lottie animation for a collected word card and closes itself when the animation
 * ends. The caller sets the card with setCard before show(). show() picks an animation asset and a
 * statistics event from the card's key id and starts playback, and onAnimationEnd dismisses the
 * dialog. The user cannot cancel this dialog, so the end of the animation is its normal way to
 * close.
 */
package com.st.rewardsdk.luckmodule.festival.view.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.R;
import com.st.rewardsdk.StaticsHelper;
import com.st.rewardsdk.luckmodule.festival.bean.CollectCard;

public class FestivalWordsDialog extends Dialog implements Animator.AnimatorListener {

    private LottieAnimationView mLottieAnimationView;
    /**
     * Card whose key id selects the animation. A null card makes show() dismiss the dialog right
     * after displaying it.
     */
    private CollectCard mCard;

    /**
     * 集字获取弹窗
     * @param context
     */
    public FestivalWordsDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public FestivalWordsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_festival_words);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init(){
        mLottieAnimationView = findViewById(R.id.lottie_view);
        // The dialog listens to its own animation so that onAnimationEnd can close it.
        mLottieAnimationView.addAnimatorListener(this);
    }

    @Override
    public void show() {
        try {
            // If the context is not a ContextWrapper, the cast failure is printed and showing
            // continues.
            ContextWrapper contextWrapper = (ContextWrapper) getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity){
                Activity activity = (Activity) baseContext;
                if (activity.isFinishing()){
                    LogUtil.d("LuckyController_FestivalManager", "activity被销毁，拦截弹窗的弹起");
                    return;
                }
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        try {
            super.show();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            // -1 means MATCH_PARENT, so the zero-padded layout fills the window.
            attributes.width = -1;
            attributes.height = -1;
            Window window = getWindow();
            View view = window.getDecorView();
            view.setPadding(0,0,0,0);
            window.setAttributes(attributes);
            // This check runs after super.show(), so onCreate has already bound the views. A
            // missing card closes the dialog immediately.
            if (mCard == null){
                dismiss();
                return;
            }
            String jsonPath = null;
            // Key ids 1 to 4 each select their own JSON asset and report that same id to the
            // statistics call. Any other id leaves jsonPath null and reports nothing.
            if (mCard.getKeyId() == 1){
                jsonPath = "festival_words/cai.json";
                StaticsHelper.SHOW_CAIQICHONGTIAN_RECEIVE(1);
            }else if (mCard.getKeyId() == 2){
                jsonPath = "festival_words/qi.json";
                StaticsHelper.SHOW_CAIQICHONGTIAN_RECEIVE(2);
            }else if (mCard.getKeyId() == 3){
                jsonPath = "festival_words/chong.json";
                StaticsHelper.SHOW_CAIQICHONGTIAN_RECEIVE(3);
            }else if (mCard.getKeyId() == 4){
                jsonPath = "festival_words/tian.json";
                StaticsHelper.SHOW_CAIQICHONGTIAN_RECEIVE(4);
            }
            mLottieAnimationView.setAnimation(jsonPath);
            // Looping is off, so the end callback fires after a single run and the dialog closes.
            mLottieAnimationView.loop(false);
            // Images referenced by the JSON files are loaded from this shared assets folder.
            mLottieAnimationView.setImageAssetsFolder("festival_words/images");
            mLottieAnimationView.playAnimation();
        }catch (Throwable e){

        }
    }


    public void setCard(CollectCard card) {
        mCard = card;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        //动画结束，取消监听
        mLottieAnimationView.removeAllAnimatorListeners();
        dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
