/*
 * Shows one meal row followed by a footer that holds the meal's total kcal and a done button. On
 * bind, the footer's button state comes from a background lookup of today's diet records and is
 * applied on the UI thread. A click must first pass the subscription check; it then saves a
 * record, marks the button done, reports events and opens a completion dialog that may also write
 * nutrition to Google Fit. The meal given to the constructor, not the list entry, drives
 * everything in the footer.
 */
package com.raltania.diet.adapter

import android.app.Activity
import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.raltania.db.DietReport
import com.raltania.db.ReportManager
import com.raltania.diet.view.DietItemView1
import com.galdedor.subs.SubsActivity1
import com.galdedor.utils.GoogleFitManager
import com.galdedor.widget.HealthSignInStarAnimView1
import com.walk.steps.mm.R

import java.util.Calendar

import unnamed.BaseRecyclerAdapter
import unnamed.BillingManager
import unnamed.CloseableDialog
import unnamed.EventReporter
import unnamed.MealItem
import unnamed.ThreadUtil
import unnamed.ViewHolder

/**
 * Expects a list whose last entry is a footer placeholder; context must be an Activity for the
 * status lookup and dialog.
 */
class DietRecyclerAdapter(
    context: Context?,
    list: List<MealItem>?,
    doneEnabled: Boolean,
    private var meal: MealItem
) : BaseRecyclerAdapter<MealItem>(context, list), View.OnClickListener {

    private val itemType = 1
    private val footerType = 2
    private val mealCalories = SparseIntArray()
    private val dimAlpha = 0.6f

    private var doneEnabled: Boolean = true

    init {
        this.doneEnabled = doneEnabled
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the footer: with the two-entry list [meal, placeholder],
        // position 0 is an item row and position 1 is the footer.
        return if (position == this.items.size - 1) footerType else itemType
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return if (viewType == footerType) R.layout.diet_calories_done else R.layout.diet_detail_rcv_itemly
    }

    override fun bindItem(holder: ViewHolder, position: Int, item: MealItem?) {
        if (holder.getItemViewType() == footerType) {
            val doneButton = holder.getView<Button>(R.id.btn_done)
            if (doneEnabled) {
                // The callback arrives later on the UI thread. A done state leaves the button
                // selected and disabled; otherwise selection is cleared and the button is enabled.
                loadPunchStatus(meal.type) { isDone ->
                    if (isDone) {
                        doneButton?.isSelected = true
                        doneButton?.isEnabled = false
                    } else {
                        doneButton?.isSelected = false
                        doneButton?.isEnabled = true
                    }
                }
                doneButton?.setOnClickListener(this)
                // The tag carries the meal so that onClick can read its type and kcal from the
                // clicked view.
                doneButton?.tag = meal
            } else {
                doneButton?.visibility = View.GONE
            }
            // kcal
            val foodCalValTv = holder.getView<TextView>(R.id.txt_total_cal_value)
            val text = String.format(
                context.getString(R.string.diet_total_kcal_value),
                meal.totalKcal
            )
            foodCalValTv?.text = text
        } else if (holder.getItemViewType() == itemType) {
            // Item rows need a non-null item, and the double bang throws otherwise.
            mealCalories.put(item!!.type, item.totalKcal)
            val itemView = holder.getView<View>(R.id.item_diet_view) as DietItemView1
            itemView.setFoods(item.foodItems)
        }
    }

    private fun loadPunchStatus(type: Int, callback: (Boolean) -> Unit) {
        ThreadUtil.runInBackground(Runnable {
            var record: DietReport? = ReportManager.getLatestDietRecordOfType(Calendar.getInstance(), type)
            // Today's record for this type counts as done. Failing that, the day's latest record
            // counts only when its amount is negative: an amount of 350 clears it and gives false,
            // while an amount of -1 keeps it and gives true.
            if (record == null) {
                // no record of this meal type, fall back to the latest record of the day
                record = ReportManager.getLatestDietRecordOfDay(Calendar.getInstance())
                if (record != null && record.amount >= 0) {
                    record = null
                }
            }
            (context!! as Activity).runOnUiThread(Runnable { callback.invoke(record != null) })
        })
    }

    override fun onClick(view: View?) {
        // Reading isSubscribed may open the subscription screen, and the && means that happens
        // only for clicks on the done button.
        if (view!!.id == R.id.btn_done && isSubscribed) {
            val mealBe = view.tag as MealItem
            // save to database
            val today = Calendar.getInstance()
            ReportManager.saveDietRecord(today, mealBe.type, mealBe.totalKcal)
            // change button state
            view.isSelected = true
            view.isEnabled = false
            EventReporter.reportPunchBreakfastClick(mealBe.type)
            this.showPunchDialog(mealBe)
        }
    }

    private fun showPunchDialog(be: MealItem) {
        val activity = context!! as Activity
        val dialog = CloseableDialog(context!!, R.layout.complete_punch_in)
        dialog.setClickListener(
            R.id.img_close
        ) { v ->
            dialog.onBackPressed()
            EventReporter.reportPopupFinishCloseFragment()
        }
        val txtDes = dialog.contentView.findViewById(R.id.txt_description) as TextView
        // Types other than 0, 1 and 2 leave the layout's default description.
        when (be.type) {
            0 -> txtDes.setText(R.string.diet_punch_breakfast)
            1 -> txtDes.setText(R.string.diet_punch_lunch)
            2 -> txtDes.setText(R.string.diet_punch_dinner)
        }

        // MealItem types 0, 1 and 2 go to Fit as 1, 2 and 3. The entry is timestamped one minute
        // before now, and other types write nothing.
        if (GoogleFitManager.hasFitPermission(activity)) {
            // insert nutrition
            val todayCal = Calendar.getInstance()
            val current = todayCal.timeInMillis
            when (be.type) {
                0 -> GoogleFitManager.insertNutrition(
                    activity,
                    0,
                    current - 60 * 1000,
                    be.name,
                    1,
                    be.totalKcal.toFloat()
                )
                1 -> GoogleFitManager.insertNutrition(
                    activity,
                    0,
                    current - 60 * 1000,
                    be.name,
                    2,
                    be.totalKcal.toFloat()
                )
                2 -> GoogleFitManager.insertNutrition(
                    activity,
                    0,
                    current - 60 * 1000,
                    be.name,
                    3,
                    be.totalKcal.toFloat()
                )
            }
        }

        val anim = dialog.contentView.findViewById(R.id.anim_view) as HealthSignInStarAnimView1
        anim.playAnimation()
        dialog.show()
        EventReporter.reportPunchBreakfastFragment(be.type)
    }

    /**
     * This is a getter, so the billing state is checked again on every read. Non-VIP users are
     * sent to SubsActivity1 with the source tag "f_diet" and get false.
     */
    private val isSubscribed: Boolean
        get() {
            if (!BillingManager.getInstance().isVip) {
                SubsActivity1.start(context!!, "f_diet")
                return false
            }
            return true
        }

}
