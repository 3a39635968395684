/*
 * Holds a process-wide list of NutritionRes that Gson parses from a JSON array asset, and answers
 * exact and substring name lookups against it. ensureLoaded parses on first use and reports
 * success to the listener. Lookups return null or an empty list until a non-empty list has been
 * stored. Writes and the loaded check are synchronized on the instance, but the lookups iterate
 * the list without locking. Each match is returned as a copy() rather than the stored element.
 */
package com.dorvinia.scan

import android.content.Context
import android.text.TextUtils

import com.google.gson.GsonBuilder
import com.quadavel.course.TextLoader
import com.dorvinia.scan.entity.NutritionRes
import com.snail.utilsdk.LogUtil

import com.google.gson.reflect.TypeToken

class NutritionManager private constructor() {

    companion object {
        private val instance = SingletonHolder.instance

        fun getInstance(): NutritionManager = instance
    }

    private class SingletonHolder {
        companion object {
            val instance = NutritionManager()
        }
    }

    /**
     * nutrition data list
     */
    private var foods: ArrayList<NutritionRes>? = null

    /**
     * Loading runs on the calling thread and the callback fires before this returns, with true
     * only when a non-empty list is held.
     */
    fun ensureLoaded(context: Context, callback: ScanToggleListener) {
        val isLoaded = loadFoodData(context)
        callback.onToggled(isLoaded)
    }

    private fun loadFoodData(context: Context): Boolean {
        // Once data is held, later calls skip reading and parsing.
        if (isLoaded()) return true

        val content = TextLoader.loadAssetText(context, "n")
        if (TextUtils.isEmpty(content)) {
            if (LogUtil.isEnabled()) {
                LogUtil.log("CalorieScan", "[NutritionDataMgr] initFoodResData: get nutrition file failed")
            }
            return false
        }

        return try {
            val type = object : TypeToken<List<NutritionRes>>() {}.type
            val list = GsonBuilder().create().fromJson<List<NutritionRes>>(content, type)
            if (LogUtil.isEnabled()) {
                LogUtil.log("CalorieScan",
                            "[NutritionDataMgr] initFoodResData: ${list.size}")
            }
            // An empty array counts as failure and stores nothing, so isLoaded stays false and the
            // next call retries.
            if (list.isEmpty()) false else {
                setFoods(list)
                true
            }
        } catch (e: Exception) {
            if (LogUtil.isEnabled()) {
                e.printStackTrace()
                LogUtil.log("CalorieScan", "[NutritionDataMgr] initFoodResData: parser diets data exception")
            }
            false
        }
    }

    @Synchronized
    private fun setFoods(list: List<NutritionRes>) {
        // Creates the backing list once and replaces its contents afterwards, so the field keeps
        // the same list object across reloads.
        if (foods == null) {
            foods = ArrayList<NutritionRes>()
        }
        foods!!.clear()
        foods!!.addAll(list)
    }

    @Synchronized
    fun isLoaded(): Boolean {
        return !foods.isNullOrEmpty()
    }

    fun findByName(name: String?): NutritionRes? {
        if (!isLoaded()) return null

        if (name.isNullOrBlank()) {
            return null
        }

        val start = System.currentTimeMillis()
        // Case-insensitive exact match using default-locale lowercasing; if names repeat, the
        // first entry in list order wins.
        val find = foods?.firstOrNull { it.name.toLowerCase() == name.toLowerCase() }?.let { it.copy() }
        LogUtil.log("CalorieScan",
                    "[NutritionDataMgr] query time:${System.currentTimeMillis() - start} find:${find?.name}")
        return find
    }

    fun searchByName(name: String?): MutableList<NutritionRes> {
        val results = ArrayList<NutritionRes>()
        if (!isLoaded()) {
            return results
        }

        if (name.isNullOrBlank()) {
            return results
        }

        val start = System.currentTimeMillis()
        foods?.forEach {
            // Substring match: a query of "app" returns every entry whose lowercased name contains
            // it, in list order.
            if (it.name.toLowerCase().contains(name.toLowerCase())) {
                results.add(it.copy())
            }
        }
        LogUtil.log("CalorieScan",
                    "[NutritionDataMgr] queryLike time:${System.currentTimeMillis() - start} size:${results.size}")

        return results
    }

}
