/*
 * Float interval with both ends inclusive. It is empty when start exceeds endInclusive, and equals
 * and hashCode treat every empty range as the same value.
 */
package ranges;

final class ClosedFloatRangeImpl
    implements ClosedFloatRange {

    private final float endInclusive;
    private final float start;

    public ClosedFloatRangeImpl(float f, float f1) {
        start = f;
        endInclusive = f1;
    }

    public boolean containsValue(float f) {
        boolean flag;
        if (f >= start && f <= endInclusive) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    @Override
    public Float getEndInclusive() {
        return Float.valueOf(endInclusive);
    }

    @Override
    public Float getStart() {
        return Float.valueOf(start);
    }

    @Override
    public boolean contains(Comparable comparable) {
        // A non-Number argument throws ClassCastException; a Number is narrowed to float before
        // the bounds check.
        return containsValue(((Number) comparable).floatValue());
    }


    /**
     * Example: 2..1 is empty. A NaN bound makes start <= endInclusive false, so such a range is
     * empty too.
     */
    public boolean isEmpty() {
        boolean flag = false;
        if (start <= endInclusive) {
            flag = true;
        }
        return !flag;
    }


    @Override
    public boolean equals(Object obj) {
        boolean flag = true;
        if (!(obj instanceof ClosedFloatRangeImpl)) {
            return false;
        }
        float chars;
        // Bounds are compared only when at least one side is non-empty, so 3..1 equals 5..2.
        if (!isEmpty() || !((ClosedFloatRangeImpl) obj).isEmpty()) {
            chars = start;
            ClosedFloatRangeImpl floatrangeimpl = (ClosedFloatRangeImpl) obj;
            if (chars != floatrangeimpl.start || endInclusive != floatrangeimpl.endInclusive) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        int result;
        // Every empty range hashes to -1, matching equals.
        if (isEmpty()) {
            result = -1;
        } else {
            result = ((Float) start).hashCode() * 31 + ((Float) endInclusive).hashCode();
        }

        return result;
    }


    @Override
    public String toString() {
        // Prints the bounds joined by two dots, as in 1.0..2.5.
        return start + ".." + endInclusive;
    }
}
