/*
 * Immutable record of one nutrition result, compared and copied by value.
 */
package com.dorvinia.scan.entity

data class NutritionRes(
    val id: Int,
    val name: String,
    val calorie: Int,
    val grade: String,
    val gradeType: Int,
)
