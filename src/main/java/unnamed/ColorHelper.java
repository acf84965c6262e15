package unnamed;

import android.graphics.Color;

/** Colour tests for text drawn over covers. */
public final class ColorHelper {
    private ColorHelper() {
    }

    /** Whether a "#rrggbb" / "#aarrggbb" colour is light (luminance above one half); false when it does not parse. */
    public static boolean isLightColor(String color) {
        try {
            int c = Color.parseColor(color);
            return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255 > 0.5;
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }
}
