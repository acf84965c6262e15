package unnamed;

import android.text.format.Formatter;

/** A byte count as the screens show it (e.g. "21 MB"). */
public final class SizeFormatter {
    private SizeFormatter() {
    }

    public static String format(long bytes) {
        return Formatter.formatShortFileSize(AppContext.get(), bytes);
    }
}
