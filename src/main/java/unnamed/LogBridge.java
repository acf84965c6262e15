package unnamed;

import com.fenririx.Logger;

/** Sends a module's log lines to the app's Logger. */
public class LogBridge implements LogCallback {
    public final String tag;

    public LogBridge() {
        this("GLGM");
    }

    public LogBridge(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String msg, Throwable e) {
        Logger.error(tag, msg, e);
    }

    @Override
    public void log(String msg) {
        Logger.info(tag, msg);
    }
}
