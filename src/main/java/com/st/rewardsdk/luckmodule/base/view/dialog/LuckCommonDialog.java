package com.st.rewardsdk.luckmodule.base.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.st.rewardsdk.R;

/**
 * The lucky games' result dialogs share one layout: a title, a message, up to three buttons and a
 * close mark. Subclasses fill them in {@link #bind()}; a button given no text stays hidden.
 */
public abstract class LuckCommonDialog extends BaseDialog implements View.OnClickListener {
    protected TextView mTitle;
    protected TextView mMessage;
    protected Button mBtnMain;
    protected Button mBtnSecond;
    protected Button mBtnThird;
    protected View mClose;

    public LuckCommonDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_luck_common);
        setCanceledOnTouchOutside(false);
        mTitle = findViewById(R.id.luck_dialog_title);
        mMessage = findViewById(R.id.luck_dialog_message);
        mBtnMain = findViewById(R.id.luck_dialog_btn_main);
        mBtnSecond = findViewById(R.id.luck_dialog_btn_second);
        mBtnThird = findViewById(R.id.luck_dialog_btn_third);
        mClose = findViewById(R.id.luck_dialog_close);
        mBtnMain.setOnClickListener(this);
        mBtnSecond.setOnClickListener(this);
        mBtnThird.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        bind();
    }

    /**
     * Shows the button with the text, or hides it for null.
     */
    protected void setButton(Button button, CharSequence text) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    protected abstract void bind();
}
