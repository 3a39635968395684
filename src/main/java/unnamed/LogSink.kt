package unnamed

/**
 * Where [LogDelegate] hands its logging on to.
 */
interface LogSink {
    fun isLoggable(): Boolean

    fun log(tag: String, e: Throwable)
}
