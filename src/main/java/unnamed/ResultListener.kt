/*
 * Subscribes to event 3 and unpacks a Boolean and a String into onResult. Posts with any other
 * argument count are ignored.
 */
package unnamed

/**
 * 结果的通知回调
 */
interface ResultListener : EventListener {

    /**
     * @param success 是否成功
     * @param message 结果信息
     */
    fun onResult(success: Boolean, message: String)

    override fun getEventIds(): IntArray {
        return intArrayOf(3)
    }

    override fun onEvent(event: Int, vararg args: Any?) {
        if (event == 3 && args.size == 2) {
            onResult(args[0] as Boolean, args[1] as String)
        }
    }

}
