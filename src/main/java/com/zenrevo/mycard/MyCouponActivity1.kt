/*
 * Shows the user's discount coupon cards, one for each coupon whose stored time in PreferenceStore
 * is positive, and launches the matching subscription purchase when a card's button is tapped.
 * onCreate loads the items before building views, and refreshViews switches between the list and
 * the empty layout. Event 6 from EventBus repeats the load and refresh, and each pass clears and
 * refills items in place.
 */
package com.zenrevo.mycard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.quadavel.base.BaseActivity
import com.galdedor.utils.PreferenceStore
import com.galdedor.view.SecondPagerToolBar1
import com.walk.steps.mm.R
import unnamed.BaseRecyclerAdapter
import unnamed.EventBus
import unnamed.EventListener
import unnamed.EventReporter
import unnamed.ViewHolder
import unnamed.BillingManager

class MyCouponActivity1 : BaseActivity(), SecondPagerToolBar1.ToolBarListener, EventListener {

    private var adapter: MyCouponAdapter? = null

    private lateinit var mToolBar: SecondPagerToolBar1
    private lateinit var mEmptyLayout: LinearLayout
    private lateinit var mRecyclerView: RecyclerView

    /**
     * This same list instance is handed to every adapter that refreshViews creates.
     */
    private val items = ArrayList<MyCardBean>()

    companion object {
        // Card type codes: they pick the card texts, the purchase branch in the adapter and the
        // value sent to EventReporter.
        private val TYPE_NORMAL = 0
        private var TYPE_REMOVE_AD = 1

        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, MyCouponActivity1::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Items must be loaded before initViews because refreshViews reads them, and registering
     * afterwards means onEvent only runs once the lateinit views are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadCouponItems()
        initViews()
        EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
        items.clear()
    }

    /**
     * Clearing first keeps reloads from event 6 from duplicating cards. With a normal time of 0
     * and a remove-ad time above 0, only the TYPE_REMOVE_AD card is added. The report calls fire
     * on every load, reloads included.
     */
    private fun loadCouponItems() {
        items.clear()

        val configStore = PreferenceStore(this)
        val coupunTimeNormal = configStore.readLong("key_normal_vip_discount_coupon_time")
        val couponTimeRemoveAd = configStore.readLong("key_remove_ad_vip_discount_coupon_time")
        if (coupunTimeNormal > 0) {
            items.add(MyCardBean(
                    TYPE_NORMAL,
                    getString(R.string.my_card_item_normal_title),
                    getString(R.string.my_card_item_normal_title_second),
                    getString(R.string.my_card_item_normal_des),
                    R.drawable.ic_my_card_item_normal))
            EventReporter.reportCouponFragment(TYPE_NORMAL)
        }
        if (couponTimeRemoveAd > 0) {
            items.add(MyCardBean(
                    TYPE_REMOVE_AD,
                    getString(R.string.my_card_item_remove_ad_title),
                    getString(R.string.my_card_item_remove_ad_title_second),
                    getString(R.string.my_card_item_remove_ad_des),
                    R.drawable.ic_my_card_item_remove_ad))

            EventReporter.reportCouponFragment(TYPE_REMOVE_AD)
        }
    }

    private fun initViews() {
        setContentView(R.layout.act_my_coupon)
        initToolbar()
        mEmptyLayout = findViewById(R.id.empty_layout)
        mRecyclerView = findViewById(R.id.recycle_view)
        refreshViews()
    }

    /**
     * With items, each call builds a new layout manager and adapter; with none, the list is hidden
     * and the empty layout is shown.
     */
    private fun refreshViews() {
        if (items.size > 0) {
            val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            mRecyclerView.setLayoutManager(manager)
            adapter = MyCouponAdapter(this, items)
            mRecyclerView.setAdapter(adapter)

            mRecyclerView.visibility = View.VISIBLE
            mEmptyLayout.visibility = View.GONE
        } else {
            mRecyclerView.visibility = View.GONE
            mEmptyLayout.visibility = View.VISIBLE
        }
    }

    private fun initToolbar() {
        // The toolbar id comes from the com.st.adsdk R class, not from this app's R.
        mToolBar = findViewById(com.st.adsdk.R.id.toolbar)
        mToolBar.setTitleText(resources.getString(R.string.my_card))
        mToolBar.setToolBarListener(this)
    }

    override fun onBackClick() {
        finish()
    }

    /**
     * The old adapter is notified first, then refreshViews replaces it, or hides the list if the
     * reload left no items.
     */
    override fun onEvent(eventId: Int, vararg args: Any?) {
        if (eventId == 6) {
            loadCouponItems()
            adapter?.notifyDataSetChanged()

            refreshViews()
        }
    }

    /**
     * Declares id 6, the only id that onEvent acts on.
     */
    override fun getEventIds(): IntArray? {
        return intArrayOf(6)
    }

    fun onEventId(id: Int) {

    }

    /**
     * Binds each MyCardBean into my_card_item; ctx is kept as the activity passed to the purchase
     * launch.
     */
    class MyCouponAdapter(private val ctx: Activity, list: MutableList<MyCardBean>?) : BaseRecyclerAdapter<MyCardBean>(ctx, list) {

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.my_card_item
        }

        override fun bindItem(holder: ViewHolder?, position: Int, item: MyCardBean?) {
            val imgBgLeft = holder?.getImageView(R.id.img_bg_left)!!
            val imgBgRight = holder?.getImageView(R.id.img_bg_right)!!
            if (item?.type == TYPE_NORMAL) {
            } else if (item?.type == TYPE_REMOVE_AD) {
            }
            // Each view lookup is forced non-null with !!, so a null holder or item, or an id
            // missing from my_card_item, throws during binding.
            holder?.getTextView(R.id.txt_title)!!.setText(item?.title)
            holder?.getTextView(R.id.txt_title_second)!!.setText(item?.titleSecond)
            holder?.getImageView(R.id.img_icon)!!.setImageResource(item?.iconResId!!)
            holder?.getTextView(R.id.txt_des)!!.setText(item?.des)

            val actionBtn = holder?.getView<Button>(R.id.action_btn)!!
            actionBtn.setOnClickListener {
                // Maps the card type to a product id and source tag, e.g. TYPE_REMOVE_AD launches
                // md_annual as subs with md_mycoupon; any other type does nothing.
                when (item?.type) {
                    TYPE_NORMAL -> {
                        BillingManager.getInstance().launchPurchase(ctx, "mt_annual", "subs", "mf_mycoupon")
                        EventReporter.reportCouponClick(TYPE_NORMAL)
                        EventReporter.reportSubClick("mt_annual", "mf_mycoupon")
                    }
                    TYPE_REMOVE_AD -> {
                        BillingManager.getInstance().launchPurchase(ctx, "md_annual", "subs", "md_mycoupon")
                        EventReporter.reportCouponClick(TYPE_REMOVE_AD)
                        EventReporter.reportSubClick("md_annual", "md_mycoupon")
                    }
                }
            }
        }
    }

    /**
     * type is TYPE_NORMAL or TYPE_REMOVE_AD, and iconResId is a drawable resource id.
     */
    data class MyCardBean(val type: Int, val title: String, val titleSecond: String, val des: String, val iconResId: Int)
}
