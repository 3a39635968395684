// Stand-in for the reward SDK's "sign in with WeChat" dialog. WeChat is not installed here, so
// instead of the dialog the user is told so, and no sign-in starts.
package com.st.rewardsdk.weixin;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.walk.steps.mm.R;

public class WXAuthDialog {
    private final Context context;
    private long coins;

    public WXAuthDialog(Context context) {
        this.context = context;
    }

    public void setContent(long coins, int textRes, boolean showClose, int type, double money) {
        this.coins = coins;
    }

    public void show() {
        Log.d("WXAuthDialog", "WeChat sign-in for " + coins + " coins not possible: WeChat is not installed");
        Toast.makeText(context, R.string.wx_not_installed, Toast.LENGTH_SHORT).show();
    }
}
