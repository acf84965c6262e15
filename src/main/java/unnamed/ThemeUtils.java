package unnamed;

import android.content.Context;
import android.util.TypedValue;

/** Reads what a theme attribute points at. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The resource id the attribute names in the context's theme; 0 when it has none. */
    public static int resolveResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
