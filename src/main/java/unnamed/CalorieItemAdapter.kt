/*
 * Binds each CalorieItem into a list row, showing a 1-based numbered name, a fixed description
 * string and the item's ratio as a whole percent in both a text view and a progress bar.
 */
package unnamed

import android.content.Context
import android.widget.ProgressBar
import com.quadavel.course.TextLoader
import com.walk.steps.mm.R

class CalorieItemAdapter(context: Context?, list: List<CalorieItem>) :
    BaseRecyclerAdapter<CalorieItem>(context, list) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.vision_rcv_itemly
    }

    override fun bindItem(holder: ViewHolder?, position: Int, item: CalorieItem?) {
        val calorieItem = items[position]?:return
        holder?.getTextView(R.id.calorie_item_name)?.text = "${position + 1}.${calorieItem.name}"
        holder?.getTextView(R.id.calorie_item_desc_value)?.setText(R.string.calorie_scan_item_vision)
        // The ratio is scaled by 100 and rounded, e.g. 0.456 gives 46, and that same number feeds
        // both the text and the progress value.
        val percent = Math.round(calorieItem.ratio * 100)
        holder?.getTextView(R.id.calorie_item_kcal_value)?.text = percent.toString()
        (holder?.getView(R.id.calorie_item_progress) as ProgressBar).progress = TextLoader.percent(percent, 100)
    }

}
