/*
 * Adds and removes a badge view on one item of a BottomNavigationView, found by the given id. The
 * badge is appended as the item view's last child, and any exception in either method is
 * swallowed.
 */
package com.zenrevo.main

import android.content.Context
import android.support.design.internal.BottomNavigationItemView
import android.support.design.widget.BottomNavigationView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.walk.steps.mm.R

object BottomNavBadge {

    @JvmStatic
    fun addBadge(context: Context, bottomNavigationView: BottomNavigationView, itemId: Int) {
        val itemView = bottomNavigationView.findViewById<BottomNavigationItemView>(itemId)
        try {
            // Inflated with no parent, so the layout params in the badge root's XML are dropped
            // and the params below apply instead; a missing item view fails inside this try.
            val badge = LayoutInflater.from(context).inflate(R.layout.layout_news_badge, null, false)

            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER_HORIZONTAL
            // These margins are in pixels.
            params.leftMargin = 50
            params.topMargin = 10
            itemView.addView(badge, params)
        } catch (e: Exception) {
            // The badge is optional; failures are ignored
        }
    }

    @JvmStatic
    fun removeBadge(bottomNavigationView: BottomNavigationView, itemId: Int) {
        val itemView = bottomNavigationView.findViewById<BottomNavigationItemView>(itemId)
        try {
            // An added badge is the item view's third child
            if (itemView.childCount == 3) {
                itemView.removeViewAt(2)
            }
        } catch (e: Exception) {
            // The badge is optional; failures are ignored
        }
    }

}
