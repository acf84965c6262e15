package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

/** Null-safe list checks. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /** Same items in the same order (a null list counts as empty). */
    public static boolean isSame(List<?> a, List<?> b) {
        if (isEmpty(a) || isEmpty(b)) return isEmpty(a) && isEmpty(b);
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!Objects.equals(a.get(i), b.get(i))) return false;
        }
        return true;
    }
}
