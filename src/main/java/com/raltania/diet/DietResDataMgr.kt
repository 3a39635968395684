/*
 * Lazily loads two asset texts as JSON: food records into a SparseArray keyed by food id, and meal
 * plans into a DietPlan list numbered by position, then hands out meals based on a day index kept
 * in AppDataManager. The single instance registers with EventBus when it is built and empties both
 * caches on event 2, after which the next getMealsAsync loads them again. Food data must load
 * before meals are read. getCurrentIndex advances the stored index whenever the daily diet flag
 * reads false.
 */
package com.raltania.diet

import android.text.TextUtils
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.quadavel.base.MainApp
import com.quadavel.course.TextLoader
import com.raltania.diet.entity.res.DietRes
import com.raltania.diet.entity.res.FoodRes
import com.snail.utilsdk.LogUtil
import unnamed.AppDataManager
import unnamed.Callback
import unnamed.DietPlan
import unnamed.EventBus
import unnamed.EventListener
import unnamed.ThreadUtil
import java.lang.reflect.Type

class DietResDataMgr private constructor() : EventListener {
    private var foodResById: SparseArray<FoodRes>? = null
    private var meals: MutableList<DietPlan>? = null

    init {
        EventBus.register(this)
    }

    companion object {
        /**
         * The instance comes from InstanceHolder, so the constructor and its EventBus registration
         * run once.
         */
        private val instance: DietResDataMgr = InstanceHolder.get()

        fun getInstance(): DietResDataMgr {
            return instance
        }
    }

    private object InstanceHolder {
        private val instance = DietResDataMgr()
        fun get(): DietResDataMgr {
            return instance
        }
    }

    @Synchronized
    fun getMealsAsync(callback: Callback<List<DietPlan>?, kotlin.Unit>) {
        // Cached meals are delivered at once; the posted block then reads meals from the asset and
        // calls back again only if food data loads, so a failed load adds no further callback.
        if (meals != null && meals!!.isNotEmpty()) {
            callback(this.meals)
        }
        ThreadUtil.runOnUiThread {
            if (initFoodResData()) {
                this.meals = readMealsFromFile()
                callback(this.meals)
            }
        }
    }

    private fun initFoodResData(): Boolean {
        // A non-empty map means food data is already loaded; clear() empties it, which forces a
        // reload here.
        if (foodResById != null && foodResById!!.size() > 0) {
            return true
        }
        val dietText: String? = TextLoader.loadAssetText(MainApp.getAppContext(), "d")
        if (TextUtils.isEmpty(dietText)) {
            if (LogUtil.isDebug()) {
                LogUtil.d("DietResDataMgr", "initFoodResData: get diets file failed")
            }
            return false
        }
        try {
            val parser: JsonParser = JsonParser()
            val element: JsonElement? = parser.parse(dietText)
            var ary: JsonArray? = null;
            if (element != null && element.isJsonArray) {
                ary = element.asJsonArray
            }
            // A root that is not a JSON array returns false; null entries are skipped, and a
            // repeated id overwrites the earlier record.
            if (ary != null) {
                val len: Int = ary.size()
                val resByid: SparseArray<FoodRes> = SparseArray<FoodRes>(len)
                foodResById = resByid
                var i: Int = 0
                val gson: Gson = Gson()
                while (i < len) {
                    val objJson: JsonElement = ary.get(i)
                    val food: FoodRes? = gson.fromJson<FoodRes>(objJson, FoodRes::class.java)
                    if (food != null) {
                        resByid.put(food.id, food)
                    }
                    i += 1
                }
                return true
            }
        } catch (e: Exception) {
            if (LogUtil.isDebug()) {
                e.printStackTrace()
                LogUtil.d("DietResDataMgr", "initFoodResData: parser diets data exception")
            }
        }
        return false
    }

    private fun readMealsFromFile(): MutableList<DietPlan>? {
        val mealsStr: String? = TextLoader.loadAssetText(MainApp.getAppContext(), "m")
        if (TextUtils.isEmpty(mealsStr)) {
            if (LogUtil.isDebug()) {
                LogUtil.d("DietResDataMgr", "initDietResFromFile: get meals file failed")
            }
            return null
        }
        try {
            var dietResList: List<DietRes?>
            // The TypeToken subclass keeps the List<DietRes> element type for Gson.
            val type: Type = DietResListType().getType()
            val gson: Gson = GsonBuilder().create()
            dietResList = gson.fromJson(mealsStr, type)

            if (LogUtil.isDebug()) {
                LogUtil.d("DietResDataMgr", "initDietResFromFile: " + dietResList.size)
            }
            // Empty text, an empty list or a parse exception all yield null, which getMealsAsync
            // stores as meals.
            if (dietResList.isEmpty()) {
                return null
            }
            return buildMeals(dietResList.toList() as List<DietRes>)
        } catch (e: Exception) {
            e.printStackTrace()
            return null as MutableList<DietPlan>?
        }
    }

    private fun buildMeals(dietResList: List<DietRes>): MutableList<DietPlan> {
        val meals = ArrayList<DietPlan>()
        var index = 0
        // Each plan's id is its position, e.g. 0, 1, 2 for three entries; current turns negative
        // only after Int overflow.
        for (item in dietResList) {
            val current = index++
            if (current < 0) {
                throw ArithmeticException("Index overflow has happened.")
            }
            meals.add(DietPlan(current, item as DietRes))
        }
        return meals
    }

    fun getFood(foodId: Int): FoodRes? {
        return try {
            // A missing id, an unloaded map or any exception from copy() all give null.
            foodResById?.get(foodId)?.copy()
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    fun clear() {
        foodResById?.clear()
        meals?.clear()
    }

    fun pickMeal(meals: List<DietPlan>, mealIndex: Int): DietPlan {
        val index = getCurrentIndex()
        // A mealIndex of 1 picks the following plan, e.g. index 5 with 3 plans gives plan 0 for
        // mealIndex 1 and plan 2 otherwise; an empty list throws ArithmeticException.
        return meals[(index + (if (mealIndex == 1) 1 else 0)) % meals.size]
    }

    private fun getCurrentIndex(): Int {
        val appDataManager = AppDataManager.getInstance()
        // When isDailyDietReady(true) holds, the stored index is bumped and saved, e.g. 4 becomes
        // 5, so pickMeal and getMealIndex can both advance it.
        var index = appDataManager.getDietIndex()
        if (isDailyDietReady(true)) {
            index += 1

            saveIndex(index)
        }
        return index
    }

    private fun saveIndex(index: Int) {
        val appDataManager = AppDataManager.getInstance()
        appDataManager.setDietIndex(index)
    }

    fun getMealIndex(mealIndex: Int): Int {
        val index = getCurrentIndex()
        return index + if (mealIndex == 1) 1 else 0
    }

    fun isDailyDietReady(tracker: Boolean): Boolean {
        // Ready means the key_daily_diet flag reads false.
        return !AppDataManager.getFlag("key_daily_diet", tracker)
    }

    override fun getEventIds(): IntArray? {
        return intArrayOf(2)
    }

    /**
     * Event 2, the only id getEventIds returns, empties both caches.
     */
    override fun onEvent(eventId: Int, vararg args: Any?) {
        if (eventId == 2) {
            clear()
        }
    }
}
