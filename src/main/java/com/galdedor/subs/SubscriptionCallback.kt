package com.galdedor.subs

/**
 * The paywall host's callback for its fragments: back reports onSubscriptionChanged, the close
 * button reports refreshStatus, and isSubscribed decides whether that close button shows.
 */
interface SubscriptionCallback {
    fun onSubscriptionChanged()

    fun refreshStatus()

    fun isSubscribed(): Boolean
}
