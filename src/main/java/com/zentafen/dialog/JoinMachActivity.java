package com.zentafen.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.walk.steps.mm.R;

/**
 * Dialog-style screen that asks to pay 1000 coins for the next 8000-step period. Confirm runs the
 * action StepMatchActivity left in DialogListenerHolder; either button closes the screen.
 */
public class JoinMachActivity extends Activity implements View.OnClickListener {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, JoinMachActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_match);
        findViewById(R.id.join_match_confirm).setOnClickListener(this);
        findViewById(R.id.join_match_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.join_match_confirm && DialogListenerHolder.getListener() != null) {
            DialogListenerHolder.getListener().onDialogAction();
        }
        finish();
    }
}
