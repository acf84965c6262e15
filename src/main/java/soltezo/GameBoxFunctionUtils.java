/*
 * Provides the game box's cleaning and game-list features: a garbage clean, a memory clean, and
 * detection of installed packages named in two asset lists. The garbage clean runs on the heavy
 * pool of ThreadPoolManager and records its finish time in CleanTimePrefs. Its reported byte count
 * is drawn at random from a range chosen by the time since the last clean, and the count reaches
 * the caller on the main thread through MainThreadExecutor. Each asset list is read into a static
 * list and matched against installed packages by Base64-encoding each package name. The
 * listed-package cache is guarded by its own lock and a checked flag, and the game cache by the
 * class lock.
 */
package soltezo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.fenririx.gameturbo.InstalledGameBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.miui.AppContextHolder;
import kotlin.random.Random;

import miui.util.HardwareInfo;
import fileio.StreamUtils;

public abstract class GameBoxFunctionUtils {
    // The asset lists "jlist" and "alist" hold Base64-encoded package names.
    private static final List jListNames = new java.util.ArrayList();
    /**
     * Filled by loadInstalledGames. It stays empty when no listed game is installed, so each later
     * call scans the installed packages again.
     */
    private static final List installedGames = new java.util.ArrayList();
    private static final List alistNames = new java.util.ArrayList();
    private static final List alistPackages = new java.util.ArrayList();
    /**
     * Set before the first load, so later calls return the cached list without rereading the asset
     * or rescanning, even if the first load found nothing.
     */
    private static volatile Boolean alistChecked = Boolean.FALSE;

    public interface LongCallback {
        void onResult(long value);
    }

    public interface IntCallback {
        void onResult(int value);
    }

    /**
     * Returns at once. The future completes with the byte count as a Long after runGarbageClean's
     * sleep, or fails if that thread is interrupted.
     */
    public static ListenableFuture startGarbageClean() {
        ListenableFutureTask task = ListenableFutureTask.create(() -> {
            return GameBoxFunctionUtils.runGarbageClean();
        });
        ThreadPoolManager.getInstance().executeHeavy(task);
        return task;
    }

    private static String encodeBase64(String src) {
        // Flag 0 is Base64.DEFAULT, which appends a newline, so the matchers also try the encoding
        // with newlines removed. Returns null for null or empty input.
        return TextUtils.isEmpty(src) ? null : Base64.encodeToString(src.getBytes(StandardCharsets.UTF_8), 0);
    }

    private static long runGarbageClean() throws InterruptedException {
        // With no saved time this is 0, so elapsed is the whole current epoch time and the last,
        // largest range is used.
        long lastCleanTime = CleanTimePrefs.getLastCleanTime();
        long now = System.currentTimeMillis();
        long elapsed = now - lastCleanTime;
        long oneMinute = TimeUnit.MINUTES.toMillis(1L);
        long oneHour = TimeUnit.HOURS.toMillis(1L);

        // Picks the byte count at random: the longer the time since the last clean, the higher the
        // range. Each nextLong upper bound is exclusive. Example: an elapsed time of 30 minutes
        // fails the 10-minute test and passes the 60-minute test, giving a value in [20971520,
        // 104857600).
        long cleanedBytes = elapsed < 10L * oneMinute ? Random.Default.nextLong(0L, 20971520L)
                : (elapsed < 60L * oneMinute ? Random.Default.nextLong(20971520L, 104857600L)
                : (elapsed < 5L * oneHour ? Random.Default.nextLong(104857600L, 524288000L)
                : (elapsed < 24L * oneHour ? Random.Default.nextLong(524288000L, 1610612736L)
                : (elapsed < 48L * oneHour ? Random.Default.nextLong(1610612736L, 3221225472L)
                : Random.Default.nextLong(3221225472L, 5368709120L)))));

        // Waits about 2000 ms per 1073741824 bytes, plus jitter in [-1000, 1000), then clamps to
        // 1000..7000 ms. Example: 536870912 bytes gives 1000 ms, a jitter of -400 makes 600, and
        // the clamp raises it to 1000.
        long waitTime = (long)(2000.0 * (double)cleanedBytes / 1.073741824E9);
        waitTime += Random.Default.nextLong(-1000L, 1000L);
        waitTime = Math.max(1000L, waitTime);
        waitTime = Math.min(7000L, waitTime);
        Thread.sleep(waitTime);
        // Saved only after the wait, so an interrupted sleep throws before the time is recorded
        // and the next clean still sees the old elapsed time.
        CleanTimePrefs.saveLastCleanTime(System.currentTimeMillis());
        return cleanedBytes;
    }

    /**
     * Returns whole megabytes. HardwareInfo is tried only when the manufacturer equals xiaomi,
     * ignoring case. Any Throwable from it, and every other device, fall back to the free space in
     * this process's Java heap.
     */
    private static long getFreeMemoryMb() {
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            try {
                return Math.abs(HardwareInfo.getFreeMemory()) / 1048576L;
            } catch (Throwable e) {
                return Math.abs(Runtime.getRuntime().freeMemory()) / 1048576L;
            }
        } else {
            return Math.abs(Runtime.getRuntime().freeMemory()) / 1048576L;
        }
    }

    /**
     * The callback runs on the main thread and gets 0 when the clean fails, so a failure looks the
     * same as an empty clean.
     */
    public static void cleanGarbage(final LongCallback callback) {
        Futures.addCallback(startGarbageClean(), new FutureCallback() {
            public void onCleaned(Long result) {
                if (callback != null) {
                    callback.onResult(result);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("GameBoxFunctionUtils", "onFailure: Clean garbage failed.", t);
                if (callback != null) {
                    callback.onResult(0L);
                }
            }

            @Override
            public void onSuccess(Object result) {
                // The future's result is the boxed Long returned by runGarbageClean.
                onCleaned((Long) result);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * On first use this reads the asset and scans packages on the calling thread. A null and an
     * empty result both give FALSE.
     */
    public static Boolean hasListedGames() {
        List packages = loadListedPackages();
        if (packages != null && !packages.isEmpty()) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * The absolute difference drops the direction: before 800 and after 950 gives 150, and so does
     * before 950 and after 800.
     */
    private static void reportMemoryDelta(int before, IntCallback callback) {
        int freed = Math.abs(before - (int)getFreeMemoryMb());
        if (callback != null) {
            callback.onResult(freed);
        }

    }

    public static void cleanMemory(Context context, final IntCallback callback) {
        // The baseline must be read before the stop. The second reading waits 1500 ms on the main
        // thread before it is taken.
        final int before = (int)getFreeMemoryMb();
        AppStopper.forceStop(context, context.getPackageName());
        MainThreadExecutor.getInstance().scheduleRunnable(1500L, () -> {
            reportMemoryDelta(before, callback);
        });
    }

    public static void forceStopCurrentApp(Context context) {
        AppStopper.forceStop(context, context.getPackageName());
    }

    private static List loadListedPackages() {
        synchronized(alistPackages) {
            // Read under the lock, so concurrent first callers wait for one load and then get the
            // cached list.
            if (alistChecked) {
                return alistPackages;
            } else {
                alistChecked = Boolean.TRUE;
                if (alistPackages.isEmpty()) {
                    if (alistNames.isEmpty()) {
                        InputStreamReader inputStreamReader = null;
                        BufferedReader bufferedReader = null;

                        try {
                            inputStreamReader = new InputStreamReader(AppContextHolder.get().getAssets().open("alist"));
                            bufferedReader = new BufferedReader(inputStreamReader, 1024);

                            String line;
                            while((line = bufferedReader.readLine()) != null) {
                                alistNames.add(line);
                            }
                        } catch (IOException ignored) {
                            // A missing or unreadable list leaves it empty.
                        } finally {
                            StreamUtils.closeQuietly(bufferedReader);
                            StreamUtils.closeQuietly(inputStreamReader);
                        }
                    }

                    // Only the first call can return null here. Because alistChecked is already
                    // set, later calls return the empty list instead.
                    if (alistNames.isEmpty()) {
                        return null;
                    }

                    // Flag 0 asks only for basic package info. Each package name is encoded and
                    // compared with the asset lines.
                    for (PackageInfo pi : AppContextHolder.get().getPackageManager().getInstalledPackages(0)) {
                        String encodedName = encodeBase64(pi.packageName);
                        if (!TextUtils.isEmpty(encodedName) && (alistNames.contains(encodedName) || alistNames.contains(encodedName.replace("\n", "")))) {
                            try {
                                alistPackages.add(pi.packageName);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                return alistPackages;
            }
        }
    }

    /**
     * Synchronized on the class, so only one thread fills the caches at a time. It returns the
     * shared static list itself, not a copy.
     */
    private static synchronized List loadInstalledGames() {
        if (installedGames.isEmpty()) {
            if (jListNames.isEmpty()) {
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;

                try {
                    inputStreamReader = new InputStreamReader(AppContextHolder.get().getAssets().open("jlist"));
                    bufferedReader = new BufferedReader(inputStreamReader, 1024);

                    String line;
                    while((line = bufferedReader.readLine()) != null) {
                        jListNames.add(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeQuietly(bufferedReader);
                    StreamUtils.closeQuietly(inputStreamReader);
                }
            }

            // Returns null when the asset is missing or empty. Because jListNames is still empty,
            // the asset is read again on the next call.
            if (jListNames.isEmpty()) {
                return null;
            }

            PackageManager packageManager = AppContextHolder.get().getPackageManager();

            for (PackageInfo pi : AppContextHolder.get().getPackageManager().getInstalledPackages(0)) {
                String encodedName = encodeBase64(pi.packageName);
                if (!TextUtils.isEmpty(encodedName) && (jListNames.contains(encodedName) || jListNames.contains(encodedName.replace("\n", "")))) {
                    try {
                        // These lookups throw NameNotFoundException if the package is removed
                        // after listing. That package is then skipped and the scan goes on.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pi.packageName, PackageManager.GET_META_DATA);
                        Drawable icon = packageManager.getApplicationIcon(pi.packageName);
                        String label = (String)packageManager.getApplicationLabel(applicationInfo);
                        installedGames.add(new InstalledGameBean(label, icon, pi.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return installedGames;
    }

    public static ListenableFuture loadInstalledGamesAsync() {
        // The future completes with the game list, or with null when the asset gave no names.
        ListenableFutureTask task = ListenableFutureTask.create(GameBoxFunctionUtils::loadInstalledGames);
        ThreadPoolManager.getInstance().executeLight(task);
        return task;
    }
}
