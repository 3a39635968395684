package unnamed

import android.content.Context
import android.graphics.Typeface
import com.walk.steps.mm.R

/**
 * The exercise list of one course day: a preview picture, the name and the time or repeat count
 * of each exercise; the current (first unfinished) exercise is shown in bold.
 */
class TrainingAdapter(context: Context?, items: MutableList<TrainingAction>?) :
    BaseRecyclerAdapter<TrainingAction>(context, items) {

    companion object {
        /**
         * The rows of a day: its exercises in order, in a list of their own. The current one is
         * marked by setCurrentIndex with the same index.
         */
        @JvmStatic
        fun buildItems(trainings: List<TrainingAction>, @Suppress("UNUSED_PARAMETER") currentIdx: Int): MutableList<TrainingAction> =
            trainings.toMutableList()
    }

    private var currentIndex = -1

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        notifyDataSetChanged()
    }

    override fun getItemLayoutId(viewType: Int): Int = R.layout.item_course_training

    override fun bindItem(holder: ViewHolder, position: Int, item: TrainingAction) {
        val size = context.resources.getDimensionPixelSize(R.dimen.schedule_item_img_width)
        val height = context.resources.getDimensionPixelSize(R.dimen.schedule_item_img_height)
        holder.getImageView(R.id.training_item_img)
            .setImageBitmap(MediaResManager.instance.loadBitmap(item.previewUri, size, height))
        val title = holder.getTextView(R.id.training_item_title)
        title.text = item.title
        title.setTypeface(null, if (item.index == currentIndex) Typeface.BOLD else Typeface.NORMAL)
        holder.getTextView(R.id.training_item_desc).text = item.describe(context)
    }
}
