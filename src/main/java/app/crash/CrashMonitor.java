/*
 * Installs a process-wide uncaught-exception handler that logs each crash, decides whether to
 * report its stack trace, and then either kills the process or passes the crash on to the handler
 * that was installed before it. The singleton is configured through the CrashMonitorConfig
 * setters, which only change fields read at crash time, and is activated by init. On a crash,
 * uncaughtException builds a label and asks handleCrash whether the crash was reported.
 * handleCrash turns the throwable into a stack string and filters it by debug state and keywords.
 * reportCrash bumps a persisted counter before handing the stack to CrashMonitorService.
 */
package app.crash;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.monitor.crash.CrashMonitorService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.miui.CollectionUtils;
import app.miui.SharedPrefsHelper;
import com.fenririx.Logger;
import app.miui.AppContextHolder;
import t7.AppHelper;

class CrashMonitor implements Thread.UncaughtExceptionHandler, CrashMonitorConfig {
    private String moduleName;
    private Context context;
    private boolean killOnCrash;
    /**
     * Set once by init and never cleared, so a second init, even with another module name, has no
     * effect.
     */
    private boolean initialized;
    /**
     * Once handleCrash sees a debuggable app, this is ORed to true and stays true for the rest of
     * the process.
     */
    private boolean debug;
    /**
     * Handler captured from before init, so crashes that are not killed here still reach it; may
     * be null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashMonitor instance = new CrashMonitor();
    private SharedPrefsHelper prefs;
    /**
     * Keywords are matched as substrings of the stack trace; the set drops duplicates.
     */
    private Set ignoredKeywords = Collections.synchronizedSet(new HashSet());

    private CrashMonitor() {
    }

    @Override
    public void init(Context context, String moduleName) {
        if (initialized) {
            return;
        }
        // Inside the process named after the package plus ":crash", init returns without
        // installing this handler.
        if (isMonitorProcess(context)) {
            Logger.info("CrashMonitor", "Skip monitor itself process");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not null");
        }
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("moduleName can not null");
        }
        this.context = context;
        this.initialized = true;
        this.moduleName = moduleName;
        this.prefs = new SharedPrefsHelper("zeus_crash_info");
        // Reading the previous handler before replacing it matters: in the other order this
        // instance would become its own delegate and recurse on every crash.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public CrashMonitorConfig setKillOnCrash(boolean killOnCrash) {
        this.killOnCrash = killOnCrash;
        return this;
    }

    @Override
    public CrashMonitorConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    @Override
    public CrashMonitorConfig addIgnoredKeywords(List keywords) {
        // Keywords accumulate across calls; an empty list adds nothing.
        if (!CollectionUtils.isEmpty(keywords)) {
            ignoredKeywords.addAll(keywords);
        }
        return this;
    }

    public boolean isMonitorProcess(Context context) {
        String process = AppHelper.getProcessName();
        // For package "app.demo" the monitor process name is "app.demo:crash".
        String monitorProcess = context.getPackageName() + ":crash";
        return TextUtils.equals(monitorProcess, process);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable tr) {
        String crashMessage = buildCrashMessage(thread);
        Logger.error("CrashMonitor", crashMessage, tr);
        int pid = android.os.Process.myPid();
        // True only when the stack was reported outside debug mode, so killOnCrash applies only to
        // those crashes.
        boolean report = handleCrash(crashMessage, tr);
        if (report && killOnCrash) {
            Logger.warn("CrashMonitor", crashMessage + ", KILL SELF!!!");
            android.os.Process.killProcess(pid);
            System.exit(0);
        } else if (this.defaultHandler != null) {
            Logger.warn("CrashMonitor", crashMessage + ", HANDLE WITH DEFAULT HANDLER: " + defaultHandler + "" +
                    "!!!");
            defaultHandler.uncaughtException(thread, tr);
        } else {
            Logger.warn("CrashMonitor", crashMessage + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
    }

    private boolean handleCrash(String crashMessage, Throwable tr) {
        // A false result sends the crash to the previous handler or, without one, to the final
        // kill branch.
        if (tr == null || context == null) {
            Logger.warn("CrashMonitor", "tr or context is null");
            return false;
        }
        String stacks = stackTraceToString(tr);
        if (TextUtils.isEmpty(stacks)) {
            return false;
        }
        boolean isDebuggable = AppContextHolder.isDebug();
        debug |= isDebuggable;
        // In debug mode the stack is still reported, but returning false means killOnCrash never
        // applies and the previous handler receives the crash.
        if (debug) {
            reportCrash(stacks);
            return false;
        }
        // when keywords are set, only stacks containing one of them are reported
        if (!CollectionUtils.isEmpty(ignoredKeywords)) {
            // With keywords {"NullPointer"}, a stack containing "java.lang.NullPointerException"
            // breaks out and is reported; a stack matching none exhausts the iterator and returns
            // false unreported.
            Iterator ignoredIterator = ignoredKeywords.iterator();
            while (true) {
                if (!ignoredIterator.hasNext()) {
                    return false;
                }
                if (stacks.contains((CharSequence) ignoredIterator.next())) {
                    break;
                }
            }
        }
        reportCrash(stacks);
        return true;
    }

    private void reportCrash(String stacks) {
        // The counter is bumped before the service starts, so it also counts debug-mode reports.
        increaseCrashCount();
        CrashMonitorService.startMonitor(context, debug, stacks, moduleName);
    }

    private void increaseCrashCount() {
        // Locking keeps the read-then-write atomic if two threads crash at once; a stored 3
        // becomes 4.
        synchronized (prefs) {
            int n = prefs.getInt("key_crash_num", 0);
            prefs.putInt("key_crash_num", n + 1);
        }
    }

    private String buildCrashMessage(Thread thread) {
        String threadName = thread.getName();
        if (!TextUtils.isEmpty(threadName)) {
            // Digit runs collapse to X, so "pool-2-thread-15" becomes "pool-X-thread-X"; an empty
            // name is kept as is.
            threadName = thread.getName().replaceAll("[0-9]+", "X");
        }
        // Debug here is read from AppContextHolder, not the debug field, so setDebug(true) does
        // not show in this message.
        String message = "Module[" + moduleName + "] Process[" +
                AppHelper.getProcessName() + "] Thread[" + threadName + "] " +
                "Debug[" +
                AppContextHolder.isDebug() + "]";
        return "ZEUS-FATAL-EXCEPTION: " + message;
    }

    public static CrashMonitor getInstance() {
        return instance;
    }

    private String stackTraceToString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // Flushing before reading the buffer puts the full trace, including causes, into the
        // returned string.
        pw.flush();
        return sw.toString();
    }
}
