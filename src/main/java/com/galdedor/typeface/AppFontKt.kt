/*
 * Top-level helper that binds an AppFont to a TextView.
 */
@file:JvmName("AppFontKt")

package com.galdedor.typeface

import android.widget.TextView

fun applyFont(appFont: AppFont, view: TextView) {
    appFont.binding(view)
}
