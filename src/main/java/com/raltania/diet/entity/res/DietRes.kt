package com.raltania.diet.entity.res

/** One day's plan of the asset "m": its meals (breakfast, lunch, dinner) in order. */
data class DietRes(
    val meals: List<MealRes>? = null,
)
