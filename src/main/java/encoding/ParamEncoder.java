package encoding;

import android.net.Uri;

/** Percent-encodes a request parameter name or value. */
public final class ParamEncoder {
    private ParamEncoder() {
    }

    public static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
