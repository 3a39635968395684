/*
 * Row holder with a setText that fills the TextView returned by the inherited getView(id) and
 * returns the holder so that calls chain.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/** The row holder of {@link QuickAdapter}. */
public class QuickViewHolder extends ViewHolder {

    public QuickViewHolder(View itemView) {
        super(itemView);
    }

    public QuickViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
