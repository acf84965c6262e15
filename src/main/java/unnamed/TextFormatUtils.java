package unnamed;

import android.text.Html;

/** Server text with simple HTML marks (line breaks, bold) as the screens show it. */
public final class TextFormatUtils {
    private TextFormatUtils() {
    }

    public static CharSequence format(String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
    }
}
