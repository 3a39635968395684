package com.raltania.diet.entity.res

/** One meal of a day's plan: its name, its type (0 breakfast, 1 lunch, 2 dinner) and the ids of its foods in the asset "d". */
data class MealRes(
    val name: String = "",
    val type: Int = 0,
    val foods: List<Int>? = null,
)
