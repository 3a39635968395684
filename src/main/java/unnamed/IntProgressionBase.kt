package unnamed

/**
 * An ascending run of ints from [first] to [last] in steps of [step], the base of [IntSpan].
 */
open class IntProgressionBase(start: Int, endInclusive: Int, val step: Int) {
    val first: Int = start

    val last: Int = endInclusive

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
