/*
 * Abstract ResultListener base whose two overrides simply forward to the interface's own default
 * implementations.
 */
package unnamed

abstract class BaseDispatcher: ResultListener {

    override fun getEventIds(): IntArray {
        return super.getEventIds()
    }

    override fun onEvent(code: Int, vararg args: Any?) {
        super.onEvent(code, *args)
    }

}
