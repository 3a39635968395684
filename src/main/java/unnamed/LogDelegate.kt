/*
 * Forwards logging to an optional sink; while none is set, nothing is loggable and logs are
 * dropped.
 */
package unnamed

object LogDelegate : LogSink {

    private var delegate: LogSink? = null

    override fun isLoggable(): Boolean {
        return delegate?.isLoggable() ?: false
    }

    override fun log(tag: String, e: Throwable) {
        delegate?.log(tag, e)
    }
}
