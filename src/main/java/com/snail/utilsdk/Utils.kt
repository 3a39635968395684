package com.snail.utilsdk

/** Kotlin shorthands for TimeUtil and LogUtil. */
fun Long.isToday(): Boolean = TimeUtil.isToday(this)

fun Long.formatTime(): String = TimeUtil.formatTime(this)

fun i(tag: String, msg: String) = LogUtil.i(tag, msg)
