/*
 * Base fragment for scan screens: it insists at attach time that the host activity implements
 * ScanViewCallback, keeps that callback until detach, and turns first view creation and each
 * hide/show change into the onScanShown and onScanHidden hooks. It also empties its cache when the
 * view is destroyed.
 */
package com.dorvinia.scan.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import java.util.HashMap

abstract class BaseScanFragment : Fragment() {
    protected var hostActivity: Activity? = null
        private set
    private var listener: ScanViewCallback? = null
    private var cache: HashMap<Any?, Any?>? = null

    protected fun getListener(): ScanViewCallback? {
        return listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the context is not an Activity, before the callback check below runs.
        hostActivity = context as Activity

        if (context is ScanViewCallback) {
            listener = context
        } else {
            // Failing here means getListener returns the host from attach until detach.
            throw RuntimeException(context.toString() + " must implement ScanCallback")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so no reference to the detached host remains; getListener returns null
        // afterwards.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onScanShown()
    }

    /**
     * This fires on later hide and show changes, not on first display, which onViewCreated covers.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onScanShown()
        } else {
            onScanHidden()
        }
    }

    open fun onScanShown() {

    }

    open fun clearCache() {
        // Does nothing while no cache exists.
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun onScanHidden() {

    }
}
