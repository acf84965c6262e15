/*
 * Singleton comparator that uses each element's own compareTo. Its reversed() hands back the
 * ReverseOrder singleton rather than a new wrapper.
 */
package comparison

internal object NaturalOrder : java.util.Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int {
        return a.compareTo(b)
    }
    override fun reversed(): java.util.Comparator<Comparable<Any?>> {
        return ReverseOrder
    }
}
