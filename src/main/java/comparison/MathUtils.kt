/*
 * Collects small max and min helpers over Comparable values, Ints and Floats. The vararg forms
 * fold the extra values into the first one pairwise, so a call with no extras returns its first
 * argument.
 */
package comparison

object MathUtils {
    fun <T : Comparable<T>> maxOf(a: T, b: T): T {
        // On a tie a is returned, so of two equal but distinct objects the first argument wins.
        return if (a >= b) a else b
    }
    
    fun <T : Comparable<T>> maxOf(a: T, b: T, c: T): T {
        return maxOf(a, maxOf(b, c))
    }
    
    fun minOf(a: Float, vararg others: Float): Float {
        var result = a
        for (other in others) {
            result = kotlin.math.min(result, other)
        }
        return result
    }
    
    fun maxOf(a: Int, vararg others: Int): Int {
        var result = a
        for (other in others) {
            result = kotlin.math.max(result, other)
        }
        return result
    }
    
    fun maxOf(a: Float, vararg others: Float): Float {
        var result = a
        for (other in others) {
            result = kotlin.math.max(result, other)
        }
        return result
    }

    fun min(a: Int, b: Int): Int = kotlin.math.min(a, b)

    fun <T : Comparable<T>> coerceAtLeast(value: T, minimum: T): T = maxOf(value, minimum)
}
