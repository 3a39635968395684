package unnamed

import android.content.Context
import android.support.v4.content.ContextCompat
import com.dorvinia.scan.entity.NutritionRes
import com.walk.steps.mm.R

/**
 * The foods a scan found: each row shows the food, its kcal per 100 g and its grade, coloured by
 * grade type (0 low, 1 medium, 2 high).
 */
class CalorieListAdapter(context: Context?, list: List<NutritionRes>) :
    BaseRecyclerAdapter<NutritionRes>(context, list) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.calorie_rcv_itemly
    }

    override fun bindItem(holder: ViewHolder?, position: Int, item: NutritionRes?) {
        item ?: return
        holder?.getTextView(R.id.calorie_item_name)?.text = "${position + 1}.${item.name}"
        holder?.getTextView(R.id.calorie_item_kcal_value)?.text =
            context.getString(R.string.calorie_scan_item_kcal, item.calorie)
        holder?.getTextView(R.id.calorie_item_desc_value)?.apply {
            text = item.grade
            setTextColor(ContextCompat.getColor(context, gradeColor(item.gradeType)))
        }
    }

    private fun gradeColor(gradeType: Int): Int {
        return when (gradeType) {
            0 -> R.color.calorie_grade_low
            1 -> R.color.calorie_grade_medium
            else -> R.color.calorie_grade_high
        }
    }
}
