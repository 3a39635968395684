/*
 * Shows the scratch-card rules in a transparent-styled dialog built from its own layout; its
 * submit button only closes it.
 */
package com.st.rewardsdk.luckmodule.scratchcard.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.st.rewardsdk.R;
import com.st.rewardsdk.luckmodule.base.view.dialog.BaseDialog;

/**
 * The scratch card's rules.
 */
public class ScratchCardRuleDialog extends BaseDialog {

    public ScratchCardRuleDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to provide tv_rule and scratch_dialog_submit; without either,
        // findViewById returns null and the next lines fail.
        setContentView(R.layout.dialog_scratch_card_rule);
        ((TextView) findViewById(R.id.tv_rule)).setText(R.string.scratch_rule_text);
        findViewById(R.id.scratch_dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
