package unnamed

/**
 * Both overrides only forward to the ResultListener defaults, so subclasses need not implement
 * them.
 */
abstract class BaseDispatcher: ResultListener {

    override fun getCodes(): IntArray {
        return super.getCodes()
    }

    override fun dispatch(code: Int, vararg args: Any?) {
        super.dispatch(code, *args)
    }

}
