/*
 * Base for tasks that put their work in execute(); the final run() wraps it so any Throwable,
 * errors included, is logged with the given tag and message instead of reaching the thread that
 * runs it.
 */
package app.ads;

public abstract class SafeRunnable implements Runnable {
    private String mTag;
    private String mMessage;

    public SafeRunnable(String tag, String message) {
        // A null tag or message becomes "", so the log never shows "null".
        mTag = nullToEmpty(tag);
        mMessage = nullToEmpty(message);
    }

    protected abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable throwable) {
            String format = String.format("AD-ThrowableCaughtRunnable message: %s", mMessage);
            com.fenririx.Logger.exception(mTag, format, throwable);
        }
    }

    private String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
