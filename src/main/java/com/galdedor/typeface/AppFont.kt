/*
 * Lists the bundled font assets.
 */
package com.galdedor.typeface

import android.graphics.Typeface
import android.widget.TextView

enum class AppFont(
    private val path: String
) {
    Anton("fonts/Anton-Regular.ttf"),
    DINMedium("fonts/DINMedium.ttf");

    private var typeFace: Typeface? = null

    fun binding(view: TextView) {
        // If loading throws, typeFace stays null, the view keeps its font, and the next call tries
        // again.
        if (typeFace == null) {
            typeFace = try {
                Typeface.createFromAsset(view.context.assets, path)
            } catch (e: Exception) {
                null
            }
        }
        typeFace?.let {
            view.setTypeface(it)
        }
    }
}
