/*
 * A row holder that caches child views in a SparseArray keyed by view id, so each id is normally
 * searched for in the row only once. getView and getTextView go through the same cache.
 */
package com.st.rewardsdk.taskmodule.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A row holder that finds its child views by id once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    protected final Context mContext;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public View findViewById(int id) {
        // A view that was not found is cached as null, and SparseArray.get returns null for it, so
        // that id is searched for again on the next call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }
}
