package app.disaster;

import android.os.SystemClock;

/**
 * Once marked alive, watches uncaught exceptions: a crash within windowSeconds of being marked
 * goes to the listener first, then on to the handler that was installed before.
 */
class AliveWatcher extends AliveHandler implements Thread.UncaughtExceptionHandler {
  private final DisasterListener listener;
  private final long windowSeconds;
  private Thread.UncaughtExceptionHandler previous;
  private long aliveAt;

  AliveWatcher(DisasterListener listener, long windowSeconds) {
    this.listener = listener;
    this.windowSeconds = windowSeconds;
  }

  @Override
  protected void onAlive() {
    super.onAlive();
    aliveAt = SystemClock.elapsedRealtime();
    previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    if (SystemClock.elapsedRealtime() - aliveAt <= windowSeconds * 1000L) {
      listener.onDisaster(thread, throwable, DisasterCatchPlugin.rootCause(throwable));
    }
    if (previous != null) previous.uncaughtException(thread, throwable);
  }
}
