/*
 * Plan screen that SubsActivity1 shows for VIP sources. Its back and close buttons call the host
 * through the SubscriptionCallback that getCallback returns. A private map is emptied whenever the
 * view is destroyed.
 */
package com.galdedor.subs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.walk.steps.mm.R
import java.util.HashMap

class SubsPlanFragment : SubsBaseFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.frag_plan_sub, container, false).apply {
      setupButtons(this)
    }
  }

  private fun setupButtons(view: View?) {
    // With no callback, the close button keeps its layout visibility and gets no listener.
    view?.run {
      findViewById<View>(R.id.subs_back).setOnClickListener {
        getCallback()?.onSubscriptionChanged()
      }
      val close = findViewById<View>(R.id.subs_close)
      getCallback()?.also {
        // Close shows only when the host reports a subscribed source.
        close.visibility = if (it.isSubscribed()) View.VISIBLE else View.GONE
        close.setOnClickListener(CloseClickListener(it))
      }
    }
  }

  private class CloseClickListener(
    private val callback: SubscriptionCallback
  ) : View.OnClickListener {

    override fun onClick(v: View?) {
      callback.refreshStatus()
    }
  }

  override fun clearCache() {
    cache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Empties the map each time the view is torn down.
    clearCache()
  }

  private val cache = HashMap<Any, Any>()

  companion object {
    val factory = Factory()
  }

  class Factory {

    fun newFragment(): SubsPlanFragment {
      return SubsPlanFragment()
    }
  }
}
