package com.st.rewardsdk.taskmodule.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.st.rewardsdk.R;
import com.st.rewardsdk.data.bean.JiTask;
import com.st.rewardsdk.taskmodule.jimodule.interf.OnTaskClickListener;

/**
 * A reward page: a top background (top_bg) under a scroll view (scroll_task) holding a vertical
 * container (mJiContainer) that the page fills with its modules in addJiModule(). The activity
 * set last is the host of the modules' dialogs and videos. Task clicks the modules can't handle
 * go to the listener set here.
 */
public abstract class JiBasePageView extends FrameLayout implements OnTaskClickListener {

    @SuppressLint("StaticFieldLeak")
    public static Activity mActivity;

    protected ViewGroup mJiContainer;
    private OnTaskClickListener mOnTaskClickListener;

    public JiBasePageView(Context context) {
        this(context, null);
    }

    public JiBasePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JiBasePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ji_base_page, this, true);
        mJiContainer = findViewById(R.id.ji_container);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        addJiModule();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        mOnTaskClickListener = onTaskClickListener;
    }

    @Override
    public void clickGameOption(JiTask task) {
        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.clickGameOption(task);
        }
    }

    @Override
    public void clickExtraTask(JiTask task, boolean play) {
        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.clickExtraTask(task, play);
        }
    }

    public abstract void addJiModule();

    public abstract void refreshTaskList();
}
