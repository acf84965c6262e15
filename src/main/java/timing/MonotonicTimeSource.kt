/*
 * Issues time marks backed by MonotonicClock readings. Each mark keeps a raw Long reading and
 * delegates elapsed time and differences to MonotonicClock.
 */
package timing

internal object MonotonicTimeSource {

    @JvmInline
    value class MonotonicValueTimeMark(private val reading: Long) : ValueTimeMark {

        override fun elapsedNow(): Duration =
            MonotonicClock.elapsedSince(reading)

        /**
         * Only marks from this source can be subtracted or compared; any other mark throws.
         */
        override fun minus(other: ValueTimeMark): Duration {
            if (other !is MonotonicValueTimeMark) {
                throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $other")
            }
            return MonotonicClock.difference(reading, other.reading)
        }

        override fun toString(): String =
            "ValueTimeMark(reading=$reading)"
    }

    fun markNow(): MonotonicValueTimeMark =
        MonotonicValueTimeMark(MonotonicClock.read())

    override fun toString(): String =
        MonotonicClock.toString()
}
