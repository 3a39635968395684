/*
 * Recycler adapter that turns each PlanItem's type into a layout and binds it. getItemViewType
 * returns the item's type, getItemLayoutId maps that type to a layout resource, and bindItem fills
 * in the view. The header is refreshed, a category row shows a name taken from a string array
 * indexed by the course group, and course rows show name, description and a "+N" coin tag looked
 * up by display id. Ad and footer rows need no binding.
 */
package com.cytarel.plan;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.raltania.db.CalorieCache;
import com.walk.steps.mm.R;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.BillingManager;
import unnamed.CourseProgress;
import unnamed.ScheduleDay;
import unnamed.ViewHolder;

public class PlanAdapter extends BaseRecyclerAdapter<PlanItem> {

    private ExerciseHeaderLayout headerLayout;
    private boolean dirty = false;
    /**
     * Coin amounts keyed by course display id; this is the map the caller passes in, not a copy
     * made here.
     */
    private SparseArray<Integer> coinCounts;

    public PlanAdapter(Context context, List<PlanItem> data, SparseArray<Integer> counts) {
        super(context, data);
        this.coinCounts = counts;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw PlanItem type, so getItemLayoutId and bindItem must handle the
        // same set of type values.
        PlanItem item = (PlanItem) getItem(position);
        return item.type;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, PlanItem data) {
        if (data.type == 2) {
            // 广告位无需绑定
        } else if (data.type == 1) {
            // Keeps the header view that was bound at this position; refresh makes it show the
            // current rest state at once.
            headerLayout = (ExerciseHeaderLayout) holder.getConvertView();
            headerLayout.refresh();
        } else if (data.type == 3) {
            // 底部无需绑定
        } else if (data.type == 4) {
            int group = data.course.getGroup();
            // A group of -1 hides the category row; any other value is used as an index into the
            // category array, so it must lie within that array's bounds.
            if (group == -1) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            holder.getTextView(R.id.main_item_category).setText(context.getResources().getStringArray(R.array.course_category)[group]);
        } else if (data.type == 5) {
            CourseProgress ci = data.course;
            // Single-course rows read only the first lesson, and a null entry leaves the row
            // unbound.
            ScheduleDay day = (ScheduleDay) ci.getLessons().get(0);
            if (day == null) {
                return;
            }
            ExerciseCoinTag coinTag2 = (ExerciseCoinTag) holder.getView(R.id.exercise_coin_tag2);
            int id = ci.getDisplayId();
            // Example: a display id mapped to 1000 shows "+1000" on the tag.
            coinTag2.setCoinText("+" + String.valueOf(coinCounts.get(id)));
            holder.getTextView(R.id.main_item_title).setText(ci.getName());
            holder.getImageView(R.id.main_item_bg);
            holder.getTextView(R.id.main_item_desc).setText(ci.getDesc());
        } else {
            CourseProgress ci = data.course;
            ExerciseCoinTag coinTag = (ExerciseCoinTag) holder.getView(R.id.exercise_coin_tag);
            int id = ci.getDisplayId();
            coinTag.setCoinText("+" + String.valueOf(coinCounts.get(id)));
            // Binding also caches calorie data for the course's resource id as a side effect.
            CalorieCache.INSTANCE.cacheCalorie(ci.getResourceId());
            holder.getTextView(R.id.main_item_title).setText(ci.getName());
            holder.getTextView(R.id.main_item_desc).setText(ci.getDesc());
            holder.getImageView(R.id.main_item_bg);
            ImageView labelView = holder.getImageView(R.id.main_item_label);
            // Only courses of type 2 get a label, and its image depends on whether billing is
            // supported.
            if (ci.getType() != 2) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                if (BillingManager.getDefault().isBillingSupported()) {
                    labelView.setImageResource(R.drawable.icon_main_label_hot);
                } else {
                    labelView.setImageResource(R.drawable.icon_main_label_new_vip);
                }
            }
        }
    }

    public void markDirty() {
        dirty = true;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Unlisted types, including 0, fall through to the regular course layout.
        int id;
        if (viewType == 2) {
            id = R.layout.ad_main_item_parent;
        } else if (viewType == 1) {
            id = R.layout.exercise_header_layout;
        } else if (viewType == 4) {
            id = R.layout.view_plan_category;
        } else if (viewType == 3) {
            id = R.layout.view_plan_footer;
        } else if (viewType == 5) {
            id = R.layout.view_plan_single_course;
        } else {
            id = R.layout.main_rcv_itemly;
        }

        return id;
    }
}
