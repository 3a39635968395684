/*
 * Inflates a row view for each new holder from the layout id that the subclass gives, binds each
 * position's item through bindItem, and sends row taps to an optional listener using the holder's
 * current adapter position. The item list is shared with the caller and read live by getItemCount
 * and binding, so list changes appear only after the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: subclasses give the row layout of each view type and bind
 * an item to its row; a row tap goes to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Context context;
    protected final List<T> items;
    private ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one, so counting and binding never meet null; otherwise the
        // caller's own list is kept, not a copy.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    protected abstract int getItemLayoutId(int viewType);

    protected abstract void bindItem(ViewHolder holder, int position, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false, the RecyclerView adds the view itself, and the parent
        // only supplies its layout params.
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not when the holder is created, so it stays
                // correct after inserts or removals; NO_POSITION means the row is leaving, and the
                // tap is dropped.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
