/*
 * Tracks repeated failures and reports when they go beyond the configured rates. init must run on
 * the main thread: it copies a DisasterConfig, prepares DisasterPrefs and the start-time tracker,
 * builds the watcher and exit finder, and then checks the previous exit. On Android R and later, a
 * recent native crash or ANR is added to a stored timestamp list; once past the rule's threshold
 * and outside its cooldown, it is reported. onDisaster counts Java crashes the same way and picks
 * a module by matching stack frames against the route table. Every report goes through
 * dispatchDisaster.
 */
package app.disaster;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.miui.miapm.disaster.DisasterInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.common.UptimeTracker;
import t7.AppHelper;
import com.fenririx.Logger;

public class DisasterCatchPlugin implements DisasterListener {
  /**
   * Set once by initComponents. checkExitReasons throws until it is true.
   */
  private volatile boolean initialized = false;
  /**
   * Passed unchanged to the callback with every report.
   */
  private volatile boolean debug = false;

  private Context context;
  private boolean crashEnabled;
  private RateRule crashRule;
  private boolean nativeCrashEnabled;
  private RateRule nativeCrashRule;
  private boolean anrEnabled;
  private RateRule anrRule;
  /**
   * Given to both the watcher and the exit finder. The finder accepts only exits that happen
   * within this many seconds of the recorded start time.
   */
  private long windowSeconds;
  /**
   * Maps a class-name prefix to a module name. onDisaster uses it to credit a crash to a module.
   */
  private HashMap<String, String> moduleRoutes;
  private DisasterCallback callback;

  private AliveWatcher watcher;
  private ExitReasonFinder exitInfoFinder;

  /**
   * Reads to end of stream in 8 KB chunks and returns the bytes as single-line Base64. Used for
   * native-crash traces, so raw bytes survive as text.
   */
  private static String readAsBase64(InputStream inputStream) throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    while (true) {
      int bytesRead = inputStream.read(buffer);
      if (bytesRead == -1) {
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
      }
      outputStream.write(buffer, 0, bytesRead);
    }
  }

  /**
   * Same read loop, but decodes the collected bytes as UTF-8 text.
   */
  private static String readAsString(InputStream inputStream) throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    while (true) {
      int bytesRead = inputStream.read(buffer);
      if (bytesRead == -1) {
        return outputStream.toString(StandardCharsets.UTF_8.name());
      }
      outputStream.write(buffer, 0, bytesRead);
    }
  }

  /**
   * Prints each throwable in the cause chain in turn, with a "Caused by: " line between them. A
   * null argument returns an empty string.
   */
  private String stackTraceToString(Throwable th) {
    if (th == null) {
      return "";
    }
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    while (th != null) {
      th.printStackTrace(printWriter);
      th = th.getCause();
      if (th != null) {
        printWriter.println("Caused by: ");
      }
    }
    printWriter.flush();
    return stringWriter.toString();
  }

  /**
   * Follows getCause to the innermost throwable. The argument must be non-null.
   */
  static Throwable rootCause(Throwable throwable) {
    while (throwable.getCause() != null) {
      throwable = throwable.getCause();
    }
    return throwable;
  }

  /**
   * The result is Base64 for native crashes and UTF-8 text for other exits. It is a fixed marker
   * when there is no stream, and a logged error message when reading fails. The stream is closed
   * in every case.
   */
  private static String readTrace(ApplicationExitInfo info) {
    try (InputStream is = info.getTraceInputStream()) {
      String trace;
      if (is == null) {
        trace = "traceInputStream: null";
      } else if (info.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
        trace = readAsBase64(is);
      } else {
        trace = readAsString(is);
      }
      return trace;
    } catch (IOException | IllegalArgumentException e) {
      String trace =
          "Failed to get input stream from ApplicationExitInfo " + e.getLocalizedMessage();
      Logger.log("MiAPM.DisasterCatchPlugin", trace);
      return trace;
    }
  }

  /**
   * Synchronized and guarded by initialized, so repeated init calls build the watcher and finder
   * only once. Both get the windowSeconds from the first call, and the finder gets the application
   * context stored by init.
   */
  private synchronized void initComponents(Context context) {
    if (initialized) {
      return;
    }
    watcher = new AliveWatcher(this, windowSeconds);
    exitInfoFinder = new ExitReasonFinder(this.context, windowSeconds);
    initialized = true;
  }

  /**
   * Returns the callback's answer. It returns false when no callback is set or the callback
   * throws; that throwable is logged, not rethrown.
   */
  private boolean dispatchDisaster(DisasterInfo info) {
    try {
      if (callback != null) {
        return callback.handleDisaster(info, debug);
      }
    } catch (Throwable ex) {
      Log.w("MiAPM.DisasterCatchPlugin", "disaster catch failed " + ex);
    }
    return false;
  }

  private void checkExitReasons() {
    if (!initialized) {
      throw new RuntimeException("Please init SensibilityPlugin first.");
    }
    if (crashEnabled) {
      // Java crash handling marks the watcher alive on every check.
      watcher.markAlive();
    }
    // ApplicationExitInfo and historical exit reasons exist only from API 30, so older devices
    // skip this block.
    if ((nativeCrashEnabled || anrEnabled) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      ApplicationExitInfo exitInfo = exitInfoFinder.findRecentExit();
      if (exitInfo != null) {
        Long currentTimestamp = System.currentTimeMillis();
        if (nativeCrashEnabled && exitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
          // Counts the exit by its own timestamp, not the current time. The count includes this
          // exit and every stored native crash still inside the period.
          int recentCrashTimes = DisasterPrefs.getInstance()
              .recordNativeCrash(exitInfo.getTimestamp(), nativeCrashRule.periodSeconds);
          String DESC_ERROR = "The APP has experienced " +
              recentCrashTimes +
              " native crashes within " +
              nativeCrashRule.periodSeconds +
              " seconds";
          Log.w("MiAPM.DisasterCatchPlugin",
              DESC_ERROR);
          if (recentCrashTimes >= nativeCrashRule.threshold) {
            Long lastTimesTime = DisasterPrefs.getInstance()
                .getLong("last_enter_safe_mode_2", 0L);
            // The cooldown is measured from the last dispatch time to now. Example:
            // cooldownSeconds 60 with a last dispatch at t means another dispatch only once now −
            // t > 60000 ms.
            if (currentTimestamp - lastTimesTime > nativeCrashRule.cooldownSeconds * 1000L) {
              // The new dispatch time is stored before the callback runs, so the cooldown starts
              // even if the callback fails.
              DisasterPrefs.getInstance()
                  .putLong("last_enter_safe_mode_2", currentTimestamp);
              dispatchDisaster(new DisasterInfo(
                  2,
                  "main",
                  DESC_ERROR,
                  exitInfo.toString(),
                  readTrace(exitInfo),
                  exitInfo.getProcessName(),
                  exitInfo.getTimestamp() - UptimeTracker.getInstance().getStartTime(context),
                  exitInfo.getTimestamp()
              ));
              return;
            }
          }
        } else if (anrEnabled && exitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
          int recentAnrTimes =
              DisasterPrefs.getInstance().recordAnr(exitInfo.getTimestamp(), anrRule.periodSeconds);
          String DESC_ERROR = "The APP has experienced " + recentAnrTimes + " anr within " + anrRule.periodSeconds + " seconds";
          Log.w("MiAPM.DisasterCatchPlugin", DESC_ERROR);
          if (recentAnrTimes >= anrRule.threshold) {
            Long lastTimesTime = DisasterPrefs.getInstance()
                .getLong("last_enter_safe_mode_3", 0L);
            if (currentTimestamp - lastTimesTime > anrRule.cooldownSeconds * 1000L) {
              DisasterPrefs.getInstance()
                  .putLong("last_enter_safe_mode_3", currentTimestamp);
              dispatchDisaster(new DisasterInfo(
                  3,
                  "main",
                  DESC_ERROR,
                  exitInfo.toString(),
                  readTrace(exitInfo),
                  exitInfo.getProcessName(),
                  exitInfo.getTimestamp() - UptimeTracker.getInstance().getStartTime(context),
                  exitInfo.getTimestamp()));
            }
          }
        }
      }
    }
  }

  public static DisasterCatchPlugin getInstance() {
    return DisasterHolder.instance;
  }

  @Override
  public boolean onDisaster(
      Thread thread,
      Throwable throwable,
      Throwable cause) {
    Long currentTimestamp = System.currentTimeMillis();
    // Java crashes are counted at the current time, unlike exit records.
    int recentCrashTimes = DisasterPrefs.getInstance().recordCrash(currentTimestamp, crashRule.periodSeconds);
    String DESC_ERROR = "The APP has experienced " + recentCrashTimes + " crashes within " + crashRule.periodSeconds + " seconds";
    Log.w("MiAPM.DisasterCatchPlugin", DESC_ERROR);
    if (recentCrashTimes >= crashRule.threshold) {
      Long lastSafeModeTimestamp =
          DisasterPrefs.getInstance().getLong("last_enter_safe_mode_1", 0L);
      if (currentTimestamp - lastSafeModeTimestamp > crashRule.cooldownSeconds * 1000L) {
        String module;
        try {
          if (moduleRoutes != null) {
            // Count stack frames per module by class-name prefix; the most frequent module wins.
            HashMap<String, Integer> hashMap = new HashMap<>();
            for (StackTraceElement element : cause.getStackTrace()) {
              for (HashMap.Entry<String, String> route : moduleRoutes.entrySet()) {
                String routeValue = route.getValue();
                // Routes with an empty module name are skipped. A frame that matches several
                // prefixes counts once per matching route.
                if (!TextUtils.isEmpty(routeValue)) {
                  String routeKey = route.getKey();
                  if (element.getClassName().startsWith(routeKey)) {
                    Integer currentValue = hashMap.get(routeValue);
                    // The first match stores 0 and each later match adds 1, so three matching
                    // frames give 2. All modules share this offset, so the ranking is the same.
                    hashMap.put(
                        routeValue,
                        (currentValue == null) ? 0 : currentValue + 1);
                  }
                }
              }
            }
            HashMap.Entry<String, Integer> maxEntry = null;
            for (HashMap.Entry<String, Integer> entry : hashMap.entrySet()) {
              // Strictly greater means a tie keeps whichever entry HashMap iteration met first,
              // and that order is unspecified.
              if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0) {
                maxEntry = entry;
              }
            }
            if (maxEntry != null) {
              module = maxEntry.getKey();
            } else {
              // "main" is used when no frame matched any route.
              module = "main";
            }
          } else {
            module = "main";
          }
        } catch (Throwable ex) {
          // Any failure in the route parsing becomes the module text: "module route table parse
          // failed" plus the error message.
          module = "模块路由表解析失败 " + ex.getLocalizedMessage();
        }
        DisasterPrefs.getInstance()
            .putLong("last_enter_safe_mode_1", currentTimestamp);
        // Reports the cause's class name, its message, the trace of its full chain, the current
        // process name, the uptime and now.
        return dispatchDisaster(new DisasterInfo(
            1,
            module,
            cause.getClass().getName(),
            cause.getLocalizedMessage(),
            stackTraceToString(cause),
            AppHelper.getProcessName(),
            UptimeTracker.getInstance().getUptime(),
            currentTimestamp
        ));
      } else {
        Log.i("MiAPM.DisasterCatchPlugin",
            "The APP onDisaster has experienced within " + crashRule.cooldownSeconds + " seconds, Skip");
        // A crash inside the cooldown is still reported as handled, without calling the callback.
        return true;
      }
    }
    // Below the threshold the crash is not handled here.
    return false;
  }

  /**
   * config must be non-null. Calling again re-copies the config fields and reruns the exit check.
   */
  public synchronized void init(Context context, boolean debug, DisasterConfig config) {
    if (!AppHelper.isMainThread()) {
      throw new RuntimeException("DisasterCatchPlugin init error. must init on main thread");
    }
    if (context == null) {
      throw new RuntimeException("DisasterCatchPlugin error. init context is null");
    }
    // The application context is kept, so this singleton does not hold a shorter-lived context.
    this.context = context.getApplicationContext();
    this.debug = debug;
    this.crashEnabled = config.crashEnabled;
    this.crashRule = config.crashRule;
    this.nativeCrashEnabled = config.nativeCrashEnabled;
    this.nativeCrashRule = config.nativeCrashRule;
    this.anrEnabled = config.anrEnabled;
    this.anrRule = config.anrRule;
    this.windowSeconds = config.windowSeconds;
    this.moduleRoutes = config.moduleRoutes;
    this.callback = config.callback;
    UptimeTracker.getInstance().getStartTime(context);
    // Must come before checkExitReasons, because DisasterPrefs.getInstance throws until init has
    // run.
    DisasterPrefs.init(context);
    initComponents(context);
    // The previous-exit check runs synchronously on the main thread inside init.
    checkExitReasons();
  }

  private DisasterCatchPlugin() {
  }

  /**
   * The instance is created when the holder class first initializes, on the first getInstance
   * call, with no explicit locking.
   */
  private abstract static class DisasterHolder {
    public static final DisasterCatchPlugin instance = new DisasterCatchPlugin();
  }
}
