/*
 * Null-tolerant size checks: a null collection or array counts as size zero, so both isEmpty
 * methods return true for null as well as for empty input.
 */
package app.miui;

import java.util.Collection;

public abstract class CollectionUtils {
    public static int sizeOf(Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static int lengthOf(Object[] array) {
        return array != null ? array.length : 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return sizeOf(collection) == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return lengthOf(array) == 0;
    }
}
