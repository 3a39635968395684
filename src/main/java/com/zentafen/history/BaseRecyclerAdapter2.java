/*
 * Provides a generic RecyclerView adapter base over a list of items. Subclasses pick a layout per
 * view type or build a view themselves, and fill each row in bindItem. onCreateViewHolder and
 * onBindViewHolder route through createHolder and bindHolder, which wrap each view in a
 * RecyclerViewHolder and attach the optional click and long-click listeners. The list is shared
 * with the caller, so its size and contents drive getItemCount and binding.
 */
package com.zentafen.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.st.rewardsdk.taskmodule.common.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter2<T> extends RecyclerView.Adapter {

    protected final Context context;

    protected LayoutInflater inflater;

    protected final List<T> items;

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    public BaseRecyclerAdapter2(Context context, List<T> items) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing; a
        // non-null list is kept as the same object, not copied.
        this.items = items == null ? new ArrayList<>() : items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 创建Holder
     */
    public RecyclerViewHolder createHolder(final ViewGroup parent, final int viewType) {
        View view;
        if (getLayoutRes(viewType) == -1) {// 没有布局资源时使用自定义的view
            view = createEmptyView(viewType);
        } else {
            view = inflater.inflate(getLayoutRes(viewType), parent, false);
        }
        final RecyclerViewHolder viewHolder = new RecyclerViewHolder(context, view);
        // Listeners are attached only while a holder is created, so one set after rows exist never
        // reaches those rows.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position follows
                    // the holder as it is recycled.
                    itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                }
            });
        }

        if (itemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getLayoutPosition());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        }

        return viewHolder;
    }

    /**
     * 绑定holder
     */
    public void bindHolder(RecyclerViewHolder viewHolder, int position) {
        // position must lie in [0, items.size()), or items.get throws.
        bindItem(viewHolder, position, items.get(position));
    }


    public abstract void bindItem(RecyclerViewHolder viewHolder, int position, T item);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder builds RecyclerViewHolder instances.
        bindHolder((RecyclerViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * 获取列表项布局
     *
     * @param viewType {@link #getItemViewType(int)} 的返回值
     * @return 有效的布局资源会被直接加载，返回-1时改用 {@link #createEmptyView(int)}
     */
    protected int getLayoutRes(int viewType) {
        // The default of -1 sends every view type to createEmptyView.
        return -1;
    }


    /**
     * 没有布局资源时创建列表项视图，默认返回null
     *
     * @param viewType {@link #getItemViewType(int)} 的返回值
     */
    protected View createEmptyView(int viewType) {
        return null;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
