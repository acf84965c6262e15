/*
 * Range contract whose contains takes a Comparable, implemented by ClosedFloatRangeImpl.
 */
package ranges;

public interface ClosedFloatRange
    extends ComparableRange {

    boolean contains(Comparable comparable);

}
