/*
 * Builds comparators that order values by a chain of selector functions and exposes the shared
 * natural-order singleton. compareBy and compareBySelectors both require at least one selector and
 * then go through compareAllSelectors. That method compares each selector's keys with nulls sorted
 * first.
 */
package comparison

import java.util.Comparator

object ComparatorUtils {
    fun naturalOrder(): Comparator<Comparable<Any?>> {
        return NaturalOrder
    }
    
    fun compareBy(vararg selectors: (Any?) -> Comparable<Any?>?): Comparator<Any?> {
        require(selectors.size > 0)
        return Comparator { a, b ->
            compareWithSelectors(selectors, a, b)
        }
    }
    
    private fun compareWithSelectors(
        selectors: Array<out (Any?) -> Comparable<Any?>?>,
        a: Any?,
        b: Any?
    ): Int {
        return compareAllSelectors(a, b, selectors)
    }
    
    // Helper function implementing nullsFirst + natural order logic
    fun compareNullable(a: Comparable<Any?>?, b: Comparable<Any?>?): Int {
        // Identical references, including two nulls, count as equal before any null check. So
        // (null, k) gives -1 and (k, null) gives 1.
        if (a === b) return 0
        if (a == null) return -1  // nulls first
        if (b == null) return 1
        return a.compareTo(b)
    }
    
    fun compareBySelectors(
        a: Any?,
        b: Any?,
        vararg selectors: (Any?) -> Comparable<Any?>?
    ): Int {
        require(selectors.size > 0)
        return compareAllSelectors(a, b, selectors)
    }
    
    private fun compareAllSelectors(
        a: Any?,
        b: Any?,
        selectors: Array<out (Any?) -> Comparable<Any?>?>
    ): Int {
        // Later selectors only break ties left by earlier ones, and if every selector ties the
        // result is 0.
        for (selector in selectors) {
            val result = compareNullable(selector(a), selector(b))
            if (result != 0) return result
        }
        return 0
    }
}
