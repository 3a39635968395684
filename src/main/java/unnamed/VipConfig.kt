/*
 * Holds a VIP type, day count and level. Companion level values are exposed to Java as static
 * accessors.
 */
package unnamed

/**
 * VIP 权限配置
 */
data class VipConfig(val type: Int, val days: Int, private val level: Int) {

    companion object {
        @JvmStatic
        val levelNone = 0
        @JvmStatic
        var levelBasic = 1
        @JvmStatic
        var levelPremium = 2
    }
}
