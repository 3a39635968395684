/*
 * Keeps a per-type count of reward scans in CountStorage and reports it to a ScanProgressListener.
 * The key is the prefix plus rewardType, and the count starts at 3 when nothing is saved. For VIP
 * users every method returns before reading, writing or calling back.
 */
package com.dorvinia.scan

import com.snail.utilsdk.CountStorage
import unnamed.AppDataManager
import unnamed.BillingManager

class RewardTimesCounter(private val rewardType: Int, private val callback: ScanProgressListener) {
    companion object

    private val maxTimes = 3
    private val defaultTimes = 2
    private val keyPrefix = "key_sp_reward_times_ctrl"

    private val storage: CountStorage = AppDataManager.getInstance().countStorage

    fun refreshState() {
        if (BillingManager.getInstance().isLocalVip()) {
            return
        }
        val times = getTimes()
        // Reports whether the count is below 3, together with the count itself; for example, one
        // consume from the start gives (true, 2).
        callback.onScanProgress(times < maxTimes, times)
    }

    /**
     * By default this adds 2, so a fresh count goes from 3 to 5, and refreshState then reports
     * false.
     */
    fun addTimes(times: Int = defaultTimes) {
        if (BillingManager.getInstance().isLocalVip()) return
        val newTimes = getTimes() + times
        storage.save(keyFor(rewardType), newTimes)
        refreshState()
    }

    /**
     * Saves without notifying the listener unless refresh is true.
     */
    fun consumeTimes(refresh: Boolean = false) {
        if (BillingManager.getInstance().isLocalVip()) return
        val newTimes = getTimes() - 1
        storage.save(keyFor(rewardType), newTimes)
        if (refresh) {
            refreshState()
        }
    }

    private fun getTimes(): Int {
        return storage.load(keyFor(rewardType), maxTimes)
    }

    private fun keyFor(key: Int): String {
        return keyPrefix + key
    }
}
