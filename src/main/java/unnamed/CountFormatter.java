package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/** Counts as shown on cards (999, 1.2K, 3.4M) and the small text checks beside them. */
public final class CountFormatter {
    private CountFormatter() {
    }

    public static String format(Context context, long count) {
        if (count < 1000) return String.valueOf(Math.max(0, count));
        if (count < 1_000_000) return trim(String.format(Locale.US, "%.1f", count / 1000f)) + "K";
        return trim(String.format(Locale.US, "%.1f", count / 1_000_000f)) + "M";
    }

    /** A count written as text; text that is no number is shown as it is. */
    public static String format(Context context, String count) {
        try {
            return format(context, Long.parseLong(count.trim()));
        } catch (RuntimeException e) {
            return count == null ? "" : count;
        }
    }

    private static String trim(String s) {
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isNumeric(CharSequence s) {
        return !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);
    }
}
