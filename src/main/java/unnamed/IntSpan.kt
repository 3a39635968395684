/*
 * Wraps an inclusive step-1 integer range in which a span whose first is greater than its last
 * counts as empty.
 */
package unnamed

class IntSpan(
    start: Int,
    endInclusive: Int
) : IntProgressionBase(start, endInclusive, 1) {
    val start: Int?
        get() = first

    val endInclusive: Int?
        get() = last

    override fun isEmpty(): Boolean = first > last

    /**
     * Every empty span is equal to every other one whatever its bounds, e.g. 5..2 equals Empty
     * (1..0), so hashCode gives each of them -1.
     */
    override fun equals(other: Any?): Boolean = other is IntSpan &&
            (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    override fun hashCode(): Int = if (isEmpty()) -1
            else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        val Empty = IntSpan(1, 0)
    }
}
