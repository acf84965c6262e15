/*
 * Uncaught-exception handler that reports a throwable to ArtemisLogger as one prefixed string,
 * using the throwable's toString; throwables without a message are ignored.
 */
package app.util;

public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null && throwable.getMessage() != null) {
            StringBuilder message = new StringBuilder();
            message.append("artemis throw exception:");
            message.append(throwable);
            ArtemisLogger.log(message.toString());
        }

    }
}
