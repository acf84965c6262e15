package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Day stamps ("yyyyMMdd") used to tag push topic refreshes. */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String format(long timeMs) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMs));
    }
}
