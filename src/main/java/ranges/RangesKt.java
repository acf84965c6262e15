/*
 * Static entry points for range and bounds helpers, each a one-line forwarder. Every result comes
 * from RangeBounds, apart from rangeTo, which goes to RangeFactory.
 */
package ranges;

import kotlin.random.Random;

/**
 * Though abstract and a subclass of RangeBounds, it holds only static methods, so it is used
 * without an instance.
 */
public abstract class RangesKt extends RangeBounds
{
    /**
     * Unlike the other members, this one forwards to RangeFactory and not RangeBounds.
     */
    public static ClosedFloatRange rangeTo(float f, float f1) {
        return RangeFactory.rangeTo(f, f1);
    }

    public static float maxOfFloat(float f, float f1) {
        return RangeBounds.maxOfFloat(f, f1);
    }

    public static int maxOfInt(int i, int j) {
        return RangeBounds.maxOfInt(i, j);
    }

    public static long maxOfLong(long l, long l1) {
        return RangeBounds.maxOfLong(l, l1);
    }

    public static float minOfFloat(float f, float f1) {
        return RangeBounds.minOfFloat(f, f1);
    }

    public static int minOfInt(int i, int j) {
        return RangeBounds.minOfInt(i, j);
    }

    public static long minOfLong(long l, long l1) {
        return RangeBounds.minOfLong(l, l1);
    }

    /**
     * The argument order and any checks on the bounds belong to RangeBounds, which these
     * forwarders pass through unchanged.
     */
    public static double coerceInDouble(double d, double d1, double d2) {
        return RangeBounds.coerceInDouble(d, d1, d2);
    }

    public static float coerceInFloat(float f, float f1, float f2) {
        return RangeBounds.coerceInFloat(f, f1, f2);
    }

    public static int coerceInInt(int i, int j, int k) {
        return RangeBounds.coerceInInt(i, j, k);
    }

    public static long coerceInLong(long l, long l1, long l2) {
        return RangeBounds.coerceInLong(l, l1, l2);
    }

    public static ResultConfig untilInt(int i, int j) {
        return RangeBounds.untilInt(i, j);
    }

    public static int randomInt(IntInterval intrange, Random random) {
        return RangeBounds.randomInt(intrange, random);
    }

    public static ResultConfig reversedProgression(ResultConfig intprogression) {
        return RangeBounds.reversedProgression(intprogression);
    }

    public static ResultConfig stepProgression(ResultConfig intprogression, int i) {
        return RangeBounds.stepProgression(intprogression, i);
    }

    public static IntInterval downToInt(int i, int j) {
        return RangeBounds.downToInt(i, j);
    }

}
