package com.raltania.diet.entity.res

/** One food of the asset "d": its portion as shown (e.g. "1 cup (240 ml)") and the kcal of that portion. */
data class FoodRes(
    val id: Int = 0,
    val name: String = "",
    val weight: String = "",
    val kcal: Int = 0,
)
