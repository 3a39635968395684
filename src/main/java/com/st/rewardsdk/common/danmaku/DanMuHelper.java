/*
 * Keeps weak references to DanMuView instances and turns each DanmakuEntity into a DanMuModel:
 * 14sp white text, either the plain text or the rich runs joined with one colour span per run.
 * addDanMu gives the item to the first live view, or to every live view when broadcasting. It also
 * drops views that have been garbage-collected as it walks the list. release() stops every live
 * view and empties the list, so views must be added again before later items show.
 */
package com.st.rewardsdk.common.danmaku;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;
import com.st.rewardsdk.common.danmaku.model.DanmakuEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns danmaku entities into scrolling items of the DanMuViews added to it.
 */
public final class DanMuHelper {

    private final Context mContext;
    /**
     * Weak references, so the helper never keeps a closed page's view alive; cleared entries are
     * removed lazily in addDanMu.
     */
    private final List<WeakReference<DanMuView>> mDanMuViews = new ArrayList<>();

    public DanMuHelper(Context context) {
        // Stores the application context, which is used only to read display metrics for the text
        // size.
        mContext = context.getApplicationContext();
    }

    public void add(DanMuView danMuView) {
        mDanMuViews.add(new WeakReference<>(danMuView));
    }

    /** broadcast: to every added view; otherwise to the first one only. */
    public void addDanMu(DanmakuEntity danmakuEntity, boolean broadcast) {
        // An explicit iterator is used so dead references can be removed during the loop; without
        // broadcast, dead views ahead of the first live one are skipped, so the first live view
        // gets the item.
        for (Iterator<WeakReference<DanMuView>> it = mDanMuViews.iterator(); it.hasNext(); ) {
            DanMuView view = it.next().get();
            if (view == null) {
                it.remove();
                continue;
            }
            // Each view gets its own freshly built model.
            view.add(createDanMuModel(danmakuEntity));
            if (!broadcast) {
                break;
            }
        }
    }

    /** Clears and stops every added view and forgets them. */
    public void release() {
        for (WeakReference<DanMuView> ref : mDanMuViews) {
            DanMuView view = ref.get();
            if (view != null) {
                view.release();
            }
        }
        mDanMuViews.clear();
    }

    private DanMuModel createDanMuModel(DanmakuEntity entity) {
        DanMuModel model = new DanMuModel();
        // 14sp is turned into pixels, e.g. density 2.0 at font scale 1 gives 28px.
        model.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                mContext.getResources().getDisplayMetrics()));
        model.setTextColor(Color.WHITE);
        List<DanmakuEntity.RichMessage> rich = entity.getRichText();
        // With no rich runs the plain text is shown, even when it is null.
        if (rich == null || rich.isEmpty()) {
            model.setText(entity.getText());
            return model;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (DanmakuEntity.RichMessage message : rich) {
            if (message.getContent() == null) {
                continue;
            }
            // The start is taken before appending, so the span covers exactly this run.
            int start = text.length();
            text.append(message.getContent());
            try {
                // The colour is read as RRGGBB hex with alpha forced opaque, e.g. "FF0000" becomes
                // 0xFFFF0000; an eight-digit value above 7FFFFFFF does not fit an int and fails to
                // parse.
                int color = 0xFF000000 | Integer.parseInt(message.getColor(), 16);
                text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException | NullPointerException e) {
                // an unreadable colour leaves the run in the default white
            }
        }
        model.setText(text);
        return model;
    }
}
