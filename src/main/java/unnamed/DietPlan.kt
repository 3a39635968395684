/*
 * Wraps a DietRes with its position and builds MealItem wrappers for its meals on first access;
 * equality and hashing use both the position and the resource.
 */
package unnamed

import com.raltania.diet.entity.res.DietRes

class DietPlan(
    private val index: Int, private val res: DietRes
) {

    private val meals: MutableList<MealItem> = mutableListOf<MealItem>()

    val mealItems: List<MealItem>
        get() {
            // The list is filled only once; if res.meals is null or empty it stays empty and the
            // fill is retried on every read.
            if (meals.isEmpty()) {
                res.meals?.forEachIndexed { index, meal ->
                    meals.add(MealItem(index, meal))
                }
            }
            return meals
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is DietPlan && this.index == other.index && this.res == other.res
    }

    override fun hashCode(): Int {
        var result = index
        result = 31 * result + res.hashCode()
        return result
    }

    override fun toString(): String {
        return "Diet(index=$index, res=$res)"
    }
}
