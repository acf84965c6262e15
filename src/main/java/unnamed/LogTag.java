package unnamed;

/** The log tag of the older screens' web views. */
public final class LogTag {
    public static final String TAG = "GLGM:WebView";

    private LogTag() {
    }
}
