// Replacement for the Highlight guide library's HighLight (hongyangAndroid/Highlight, not served by any
// reachable registry): show() lays a dimming mask over the activity's window with a hole around each
// target view and that target's guide layout at the margins its position callback gives.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.RectLightShape;
import zhy.com.highlight.view.HightLightView;

public class HighLight {

    /** Where a guide layout goes, in pixels from the mask's top left. */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
    }

    private static final class Target {
        final View view;
        final int layoutId;
        final OnBaseCallback position;
        final RectLightShape shape;

        Target(View view, int layoutId, OnBaseCallback position, RectLightShape shape) {
            this.view = view;
            this.layoutId = layoutId;
            this.position = position;
            this.shape = shape;
        }
    }

    private final Context mContext;
    private final List<Target> mTargets = new ArrayList<>();
    private HighLightInterface.OnShowCallback mOnShowCallback;

    public HighLight(Context context) {
        mContext = context;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnBaseCallback onPosCallback,
                                  RectLightShape lightShape) {
        mTargets.add(new Target(view, decorLayoutId, onPosCallback, lightShape));
        return this;
    }

    public HighLight setOnShowCallback(HighLightInterface.OnShowCallback callback) {
        mOnShowCallback = callback;
        return this;
    }

    /**
     * Unlike the library, whose mask removes itself when tapped by default, this stub sets no
     * click handling on the mask. The mask stays over the window until code removes it, for
     * example through the view handed to the show callback.
     */
    public void show() {
        Activity activity = activityOf(mContext);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        HightLightView mask = new HightLightView(activity);
        int[] origin = new int[2];
        decor.getLocationInWindow(origin);
        for (Target target : mTargets) {
            int[] at = new int[2];
            target.view.getLocationInWindow(at);
            float left = at[0] - origin[0];
            float top = at[1] - origin[1];
            RectF rect = new RectF(left, top, left + target.view.getWidth(), top + target.view.getHeight());
            MarginInfo margins = new MarginInfo();
            target.position.getPosition(left, top, rect, margins);
            mask.addHole(rect, target.shape);
            View guide = LayoutInflater.from(activity).inflate(target.layoutId, mask, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    guide.getLayoutParams() != null ? guide.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    guide.getLayoutParams() != null ? guide.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START);
            params.leftMargin = (int) margins.leftMargin;
            params.topMargin = (int) margins.topMargin;
            mask.addView(guide, params);
        }
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mOnShowCallback != null) {
            mOnShowCallback.onShow(mask);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
