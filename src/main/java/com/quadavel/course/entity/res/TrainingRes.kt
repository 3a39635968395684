package com.quadavel.course.entity.res

/** One exercise (an entry of the asset t): times in seconds, repeats, kcal and its media paths. */
data class TrainingRes(
    val id: Int = 0,
    val name: String? = null,
    val time: Int = 0,
    val repeat: Int = 0,
    val desc: String? = null,
    val videoUrl: String? = null,
    val cal: Int = 0,
    val tts: String = "",
    val briefDesc: String? = null,
    val mediaUri: String = "",
    val previewUri: String = "",
    val skip: Int = 0
)
