/*
 * Wraps a value that may be absent: of stores a non-null value, empty returns one shared instance,
 * and get throws NoSuchElementException when nothing is held.
 */
package optional

import java.util.NoSuchElementException

class Optional private constructor(private val value: Any?) {

    fun get(): Any {
        return value ?: throw NoSuchElementException("No value present")
    }

    val isPresent: Boolean
        get() = value != null

    fun orNull(): Any? {
        return value
    }

    companion object {
        fun empty(): Optional = EMPTY
        fun of(value: Any): Optional = Optional(value)
        private val EMPTY = Optional(null)
    }
}
