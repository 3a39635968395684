package com.st.rewardsdk.importmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.st.rewardsdk.R;
import com.st.rewardsdk.taskmodule.view.widget.JiBasePageView;

/**
 * The "try an app" task list (JiImportModule). It hosts the module's dialogs and videos, and
 * rebuilds the list when the user comes back from the usage-access settings.
 */
public class ImportListActivity extends Activity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ImportListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JiBasePageView.mActivity = this;
        setContentView(R.layout.activity_import_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JiBasePageView.mActivity = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_STAT_CODE) {
            setContentView(R.layout.activity_import_list);
        }
    }
}
