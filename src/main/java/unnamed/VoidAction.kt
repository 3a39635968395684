package unnamed

/** A callback that takes nothing and answers a value (Unit for a plain action). */
fun interface VoidAction<T> {
    fun invoke(): T
}
