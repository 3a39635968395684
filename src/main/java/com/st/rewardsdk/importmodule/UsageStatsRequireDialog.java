/*
 * Full-screen dialog asking the user to grant usage access to this app, with the app name shown in
 * the tip and in the name field. Its go button opens the system usage-access settings through
 * ImportApkController, which needs an Activity. With any other context the dialog shows a toast
 * and stays open.
 */
package com.st.rewardsdk.importmodule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.st.rewardsdk.R;
import com.st.rewardsdk.Utils;

public class UsageStatsRequireDialog extends Dialog {

    private Context mContext;

    TextView tvTip3;
    TextView tvAppName;
    TextView tvGo;


    public UsageStatsRequireDialog(Context context) {
        this(context, R.style.TransparentFullDialog);
    }

    public UsageStatsRequireDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_require_usage_stats);

        tvTip3 = (TextView) findViewById(R.id.tv_tip3);
        tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvGo = (TextView) findViewById(R.id.tv_go);

        // The same app name fills the tip template and the name field.
        String appName = Utils.getAppName(mContext);
        tvTip3.setText(String.format(mContext.getResources().getString(R.string.text_import_dialog_tip3), appName));
        tvAppName.setText(appName);

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                require();
            }
        });
    }

    private void require() {
        // startActivityForResult needs an Activity; the dialog is dismissed only after the
        // settings screen has been requested.
        if (mContext instanceof Activity) {
            ImportApkController.getsInstance().goOpenStat((Activity) mContext);
            dismiss();
        } else {
            Toast.makeText(mContext, "需要在Activity启动权限", Toast.LENGTH_SHORT).show();
        }
    }

}
