package app.disaster;

import app.common.UptimeTracker;

/**
 * Once alive, catches uncaught exceptions: one within windowSeconds of the process start is a
 * crash at start and goes to the listener; each is then passed on to the previous handler.
 */
final class AliveWatcher extends AliveHandler implements Thread.UncaughtExceptionHandler {
  private final DisasterListener listener;
  private final long windowSeconds;
  private Thread.UncaughtExceptionHandler previous;

  AliveWatcher(DisasterListener listener, long windowSeconds) {
    this.listener = listener;
    this.windowSeconds = windowSeconds;
  }

  @Override
  protected void onAlive() {
    super.onAlive();
    previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    try {
      if (windowSeconds <= 0L || UptimeTracker.getInstance().getUptime() <= windowSeconds * 1000L) {
        listener.onDisaster(thread, throwable, DisasterCatchPlugin.rootCause(throwable));
      }
    } catch (Throwable ignored) {
    }
    if (previous != null) {
      previous.uncaughtException(thread, throwable);
    }
  }
}
