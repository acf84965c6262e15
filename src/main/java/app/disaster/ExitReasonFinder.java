/*
 * Finds a recent ANR or native-crash exit of this process in the system's exit records.
 * findRecentExit reads the tracked start time and fetches every record for the package.
 * findMatchingExit returns the first record at or after that start, inside the window, for this
 * process name.
 */
package app.disaster;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;

import java.util.List;

import app.common.UptimeTracker;

class ExitReasonFinder {

  private final Context context;
  private final long windowSeconds;

  public ExitReasonFinder(Context context, long windowSeconds) {
    this.context = context;
    this.windowSeconds = windowSeconds;
  }

  private ApplicationExitInfo findMatchingExit(List<ApplicationExitInfo> exitInfos, long lastAppStartTimestamp) {
    for (ApplicationExitInfo info : exitInfos) {
      // Records come newest first, so the first one older than the start time ends the search.
      if (info.getTimestamp() < lastAppStartTimestamp) {
        return null;
      }
      if (info.getProcessName().equals(Application.getProcessName())) {
        // Example: window 10 s and start at 5,000 ms. An exit at 14,000 ms passes (9,000 ≤
        // 10,000), and one at 16,000 ms does not.
        if (windowSeconds <= 0L || (info.getTimestamp() - lastAppStartTimestamp) <= windowSeconds * 1000L) {
          if (info.getReason() == ApplicationExitInfo.REASON_ANR
            || info.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE) {
            return info;
          }
        }
      }
    }
    return null;
  }

  ApplicationExitInfo findRecentExit() {
    if (context == null) {
      return null;
    }
    long lastAppStartTimestamp = UptimeTracker.getInstance().getStartTime(context);
    // -1 means the tracker has no start time, so nothing is searched.
    if (lastAppStartTimestamp == -1L) {
      return null;
    }
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService("activity");
    // A null package name means the caller's own package; a pid of 0 and a limit of 0 mean every
    // process and no cap on records.
    List<ApplicationExitInfo> exitInfos = activityManager.getHistoricalProcessExitReasons(
        null,
        0,
        0
    );
    if (exitInfos.size() > 0) {
      return findMatchingExit(exitInfos, lastAppStartTimestamp);
    }
    return null;
  }
}
