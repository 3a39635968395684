/*
 * Turns vision recognition labels into nutrition entries and reports them to one listener.
 * onResult merges the labels case-insensitively and looks each one up through NutritionManager. It
 * then calls onFailure with code 0 when there are no labels, or code 1 with the raw labels when
 * nothing matched; otherwise it calls onSuccess with the list. Recognition errors also report code
 * 0. After release the listener is null, so later results are dropped.
 */
package com.dorvinia.scan

import android.graphics.Bitmap
import com.dorvinia.scan.entity.NutritionRes
import com.dorvinia.scan.vision.VisionRecognizer
import com.snail.utilsdk.LogUtil
import unnamed.CalorieItem

class CalorieVisionHandler : VisionRecognizer() {
    private var listener: NutritionCallback? = null

    override fun onResult(bitmap: Bitmap?, results: List<CalorieItem>) {
        listener?.let { l ->
            if (results.isEmpty()) {
                l.onFailure(0, "identify result is empty")
                return
            }
            val nutritions = mapToNutrition(results)
            if (nutritions.isEmpty()) {
                l.onFailure(1, "calorie result is empty", results)
            } else {
                l.onSuccess(nutritions)
            }
        }
    }

    override fun onVisionError(e: Exception) {
        listener?.onFailure(0, "Label detection failed.$e")
    }

    /**
     * Only labels with an exact name match add entries. Each such match is placed first, followed
     * by that label's other search hits. For labels "apple" then "pear", the list is apple,
     * apple's other hits, pear, pear's other hits.
     */
    private fun mapToNutrition(visionResult: List<CalorieItem>): List<NutritionRes> {
        val resList: MutableList<NutritionRes> = mutableListOf()
        LogUtil.d("CalorieScan", "[CalorieScanMgr] VisionResult size:" + visionResult.size)
        val texts = visionResult.lowercaseTexts()
        texts.forEach {
            LogUtil.d("CalorieScan", "-------VisionResult:" + it + " start----------")
            val nutrition = NutritionManager.getInstance().findByName(it)
            if (nutrition != null) {
                val searchRes = NutritionManager.getInstance().searchByName(it)
                // The insert index is taken before the search hits are appended, so the exact
                // match lands ahead of them.
                val pos = resList.size
                if (searchRes.isNotEmpty()) {
                    var foundPos = -1
                    for (i in searchRes.indices) {
                        if (nutrition.id == searchRes[i].id) {
                            foundPos = i
                            break
                        }
                    }
                    // Drops the exact match from the hits so it is not listed twice for one label.
                    if (foundPos >= 0) {
                        searchRes.removeAt(foundPos)
                    }
                    resList.addAll(searchRes)
                }
                resList.add(pos, nutrition)
                LogUtil.d("CalorieScan", "-------VisionResult:" + it + " end----------\n")
            }
        }
        return resList
    }

    private fun List<CalorieItem>.lowercaseTexts(): List<String> {
        val hashSet = LinkedHashSet<String>() //使用LinkedHashSet保持元素插入顺序
        forEach {
            val text = it.text
            // Lowercasing before insertion merges labels that differ only in case; the first
            // occurrence keeps its place.
            hashSet.add(text.toLowerCase())
        }
        return hashSet.toList()
    }


    fun setListener(callback: NutritionCallback?) {
        listener = callback
    }

    override fun release() {
        super.release()
        listener = null
    }
}
