package unnamed

import android.content.Context

/** One per process: the training screen's effects, bound to the application context. */
class EffectManager private constructor(val context: Context) {

    companion object {
        private var instance: EffectManager? = null

        @JvmStatic
        fun getInstance(context: Context): EffectManager {
            return instance ?: EffectManager(context.applicationContext).also { instance = it }
        }
    }
}
