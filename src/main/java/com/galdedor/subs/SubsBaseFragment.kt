/*
 * Base for the subscription fragments. It takes the host as its SubscriptionCallback on attach,
 * drops it on detach, and calls the overridable clearCache whenever the view is destroyed.
 */
package com.galdedor.subs

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment

abstract class SubsBaseFragment : Fragment() {
    private var callback: SubscriptionCallback? = null
    private var activity: Activity? = null
    private var cache: HashMap<Any, Any>? = null

    protected fun getCallback(): SubscriptionCallback? {
        return callback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an Activity, or this cast throws before the SubscriptionCallback check
        // runs.
        this.activity = context as Activity
        if (context is SubscriptionCallback) {
            callback = context
        } else {
            throw RuntimeException(
                "$context must implement SubsCallback"
            )
        }
    }

    /**
     * Clearing the callback here is why subclasses must read it through getCallback and allow for
     * null.
     */
    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    open fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
