/*
 * Wraps a MealRes, resolves its food ids to FoodRes entries through DietResDataMgr on first
 * access, and sums their kcal; name and type are read from the resource and then cached. Equality
 * uses both the index and the resource.
 */
package unnamed

import com.raltania.diet.DietResDataMgr
import com.raltania.diet.entity.res.FoodRes
import com.raltania.diet.entity.res.MealRes

class MealItem(private val index: Int, private val meal: MealRes) {

    private val foods: MutableList<FoodRes> = mutableListOf()

    val foodItems: List<FoodRes>
        get() {
            // Ids the data manager cannot resolve are skipped, so foodItems may be shorter than
            // meal.foods. An empty result triggers a fresh lookup on the next read.
            if (foods.isEmpty()) {
                meal.foods?.forEach {
                    DietResDataMgr.getInstance().getFood(it)?.apply {
                        foods.add(this)
                    }
                }
            }
            return foods
        }

    private var cachedName = ""

    val name: String
        get() {
            if (cachedName.isEmpty()) {
                cachedName = meal.name
            }
            return cachedName
        }

    private var cachedType = 0

    val type: Int
        get() {
            // Zero stands for "not cached", so a meal whose type really is 0 reads the resource on
            // every access; name works the same way with the empty string.
            if (cachedType == 0) {
                cachedType = meal.type
            }
            return cachedType
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is MealItem && this.index == other.index && this.meal == other.meal
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + meal.hashCode()
        return result
    }

    override fun toString(): String {
        return "Meal(index=$index, res=$meal)"
    }

    val totalKcal: Int
        get() {
            // Only resolved foods are counted, e.g. foods of 120 and 80 kcal give 200.
            var count = 0
            foodItems.forEach {
                count += it.kcal
            }
            return count
        }

}
