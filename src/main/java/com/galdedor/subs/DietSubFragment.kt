/*
 * Shows a subscription screen inflated from frag_diet_sub. Its back control asks the host callback
 * to report a subscription change. On view teardown the cache is cleared through the overridden
 * clearCache.
 */
package com.galdedor.subs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.walk.steps.mm.R

class DietSubFragment : SubsBaseFragment() {
    private var viewCache: HashMap<Any, Any>? = null

    companion object Factory {
        fun create(): DietSubFragment {
            return DietSubFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_diet_sub, container, false)
        initViews(view)

        // If the fragment has detached, getCallback returns null and the click does nothing.
        view.findViewById<View>(R.id.subs_back).setOnClickListener {
            getCallback()?.onSubscriptionChanged()
        }

        return view
    }

    private fun initViews(view: View) {
    }

    override fun clearCache() {
        // Replaces the base clearing: only viewCache is cleared.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
