/*
 * Inflates the one layout given at construction for every row and hands each position's item to
 * the subclass's convert. A null data list becomes an empty one, so the count is zero rather than
 * failing.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A one-layout list adapter: each item is bound to its row by {@link #convert}. */
public abstract class QuickAdapter<T, VH extends QuickViewHolder> extends RecyclerView.Adapter<VH> {

    protected final int mLayoutResId;
    protected List<T> mData;
    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     */
    protected Context mContext;

    public QuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(VH helper, T item);

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return (VH) new QuickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding uses the position's item from mData as it is now, so changes to the list must be
        // notified before they show.
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
