/*
 * Shows the festival rules text, choosing between two rule strings from the festival A/B
 * configuration each time the dialog is shown. onCreate binds the text view and the submit button.
 * show() first refuses to display over a finishing Activity, then stretches the window and sets
 * the rule text.
 */
package com.st.rewardsdk.luckmodule.festival.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.snail.utilsdk.LogUtil;
import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.BaseDialog;
import com.st.rewardsdk.luckmodule.festival.FestivalManager;
import com.st.rewardsdk.luckmodule.festival.ab.FestivalAB;

public class RuleDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvRule;
    private Button mBtnSubmit;

    public RuleDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public RuleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scratch_card_rule);
        // Touches outside do not close the dialog, but the submit button dismisses it.
        setCanceledOnTouchOutside(false);
        init();
        initData();
    }

    private void init() {
        mTvRule = findViewById(R.id.tv_rule);
        mBtnSubmit = findViewById(R.id.scratch_dialog_submit);
    }

    private void initData() {
        mBtnSubmit.setOnClickListener(this);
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
            // The A/B bean is read on every show, so a change between shows is picked up. With no
            // bean, the second rule string is used.
            FestivalAB abBean = FestivalManager.getInstance().getABBean();
            boolean rulesAPlan = abBean != null ? abBean.isRulesAPlan() : false;
            if(rulesAPlan){
                // mTvRule exists only after onCreate, which the first super.show() triggers, so
                // the text is set after that call.
                mTvRule.setText(getContext().getResources().getString(R.string.festival_rule_a));
            }else{
                mTvRule.setText(getContext().getResources().getString(R.string.festival_rule_b));
            }
        }catch (Throwable e){

        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSubmit) {
            dismiss();
        }
    }

}
