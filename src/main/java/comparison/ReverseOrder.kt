/*
 * Singleton comparator that swaps the operands of compareTo. It is paired with NaturalOrder, so
 * reversing twice returns the original object.
 */
package comparison

internal object ReverseOrder : java.util.Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int {
        return b.compareTo(a)
    }
    override fun reversed(): java.util.Comparator<Comparable<Any?>> {
        return NaturalOrder
    }
}
