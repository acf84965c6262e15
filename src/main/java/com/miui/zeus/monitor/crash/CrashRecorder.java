/*
 * Records crash reports for the app. reportCrash sends each report as an analytics event, then
 * appends the same fields as a text block to a per-day log file, but only after setDebug(true). A
 * single lazily created instance holds the app context, the cached APK SHA-1 and the debug flag.
 * Files go to external storage when write permission is granted and the medium is mounted,
 * otherwise to the app's internal files directory. Before each write, the day's file is renamed
 * aside once it reaches 1 MiB, and the directory is cut down to its 30 newest files.
 */
package com.miui.zeus.monitor.crash;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.msa.analytics.AnalyticsUtilHelper;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Action;
import com.zeus.gmc.sdk.mobileads.msa.analytics.actions.base.Actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import app.miui.AppContextHolder;
import app.miui.CollectionUtils;
import fileio.FilePermissions;
import fileio.StreamUtils;
import com.fenririx.Logger;
import sysinfo.AppHelper;

class CrashRecorder {
    private static final String TAG = "CrashMonitorRecorder";
    private static final String CRASH_DIR = "zeus/monitor/crash/";
    private static final String EVENT_NAME = "systemadsolution_crash";
    private static final String SEPARATOR = "@";
    private static final String KEY_EXCEPTION = "exception";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_TIME = "time";
    private static final String KEY_SHA1 = "sha1";
    private static final String KEY_MIUI_NAME = "miui_name";
    private static final String KEY_MODULE_NAME = "module_name";
    private static final String KEY_DEBUG = "debug";
    /**
     * Size at which the current day's file is renamed to a numbered copy: 1048576 bytes.
     */
    private static final int MAX_LOG_FILE_LENGTH = 1024 * 1024; // 1M
    /**
     * Number of files kept per crash directory, counting daily files and rotated copies alike.
     */
    private static final int MAX_LOG_FILE_COUNT = 30;
    private static CrashRecorder instance;
    private Context context;
    /**
     * Day-based file names put all crashes of one day in one file; the fixed locale keeps the name
     * independent of the device locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Cached hex digest of the APK; getApkSha1 computes it again on each call until a computation
     * succeeds.
     */
    private String apkSha1;
    private boolean debug;
    /**
     * Set by getCrashDir when it falls back to internal storage; saveCrash then adjusts the file
     * permissions.
     */
    private boolean useInternalStorage; // sd card is not ready or no permission

    /**
     * Writes one "key:value" line; for example, key time with value 42 gives "time:42" followed by
     * a newline.
     */
    private void appendEntry(StringBuffer buffer, String key, Object obj) {
        buffer.append(key)
                .append(":")
                .append(obj)
                .append("\n");
    }

    private void trimOldFiles(File crashDir) {
        File[] files = crashDir.listFiles();
        // Nothing is deleted while there are 30 or fewer files, and a null listing is ignored.
        if (files != null && files.length > MAX_LOG_FILE_COUNT) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    long firstModified = first.lastModified();
                    long secondModified = second.lastModified();

                    // The reversed compare sorts newest first, so with 33 files, indices 30 to 32,
                    // the three oldest, are deleted.
                    return Long.valueOf(secondModified).compareTo(firstModified);
                }
            });
            for (int i = MAX_LOG_FILE_COUNT; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    private String getApkSha1() {
        if (!TextUtils.isEmpty(apkSha1)) {
            return apkSha1;
        }
        // The digest covers the installed APK file as it is read from disk.
        String apkPath = context.getPackageResourcePath();
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return null;
        }

        char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
                , 'a', 'b', 'c', 'd', 'e', 'f'};

        FileInputStream fis = null;
        try {
            // read file
            fis = new FileInputStream(apk);
            // Reads in 512 KiB chunks and feeds only the bytes actually read, so a short final
            // chunk is hashed correctly.
            byte[] buffer = new byte[512 * 1024]; // 512k
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            int i = 0;
            while ((i = fis.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, i);
            }

            // convert to string
            byte[] messageDigest = messagedigest.digest();
            StringBuffer resultSb = new StringBuffer(messageDigest.length * 2);
            for (i = 0; i < messageDigest.length; i++) {
                // Each byte gives two lowercase hex characters, high nibble first; masking before
                // the shift avoids sign extension, so byte 0xA3 yields 'a' then '3', and a 20-byte
                // SHA-1 becomes 40 characters.
                resultSb.append(digit[(messageDigest[i] & 0xf0) >> 4]);
                resultSb.append(digit[(messageDigest[i] & 0x0f)]);
            }
            apkSha1 = resultSb.toString();
            return apkSha1;
        } catch (Exception e) {
            Logger.logException(TAG, "getApkSHA1", e);
        } finally {
            StreamUtils.closeQuietly(fis);
        }
        // On failure this returns null, which saveCrash writes as "sha1:null".
        return null;
    }

    private File getCrashDir() {
        PackageManager pm = context.getPackageManager();
        // External storage requires both the write permission and a mounted medium; otherwise the
        // internal path is used.
        boolean hasSdPermission = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        String sdState = Environment.getExternalStorageState();
        boolean isSdReady = Environment.MEDIA_MOUNTED.equals(sdState);
        File crashDir;
        if (hasSdPermission && isSdReady) {
            StringBuffer dirBuffer = new StringBuffer();
            // The external path adds the package name as a subfolder, giving
            // zeus/monitor/crash/<package>/.
            dirBuffer.append(CRASH_DIR).append(context.getPackageName()).append("/");
            crashDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    dirBuffer.toString());
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
        } else {
            // switch to use internal storage
            crashDir = new File(context.getFilesDir(), CRASH_DIR);
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
            FilePermissions.makeReadableAndExecutable(crashDir);
            useInternalStorage = true;
        }
        return crashDir;
    }

    public static CrashRecorder getInstance() {
        if (instance == null) {
            synchronized (CrashRecorder.class) {
                if (instance == null) {
                    instance = new CrashRecorder();
                }
            }
        }
        return instance;
    }

    private CrashRecorder() {
        // The context comes from AppContextHolder, so it must be initialised before the first
        // getInstance; CrashMonitorService does this in onCreate.
        context = AppContextHolder.getContext();
    }

    private void rotateFile(File dir, final String prefix, File currentFile) {
        // Only files at or above 1 MiB are rotated; smaller files keep receiving appended entries.
        if (currentFile.length() >= MAX_LOG_FILE_LENGTH) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    // Matches only rotated copies named prefix@N, never the live file without a
                    // separator.
                    return name.startsWith(prefix) && name.contains(SEPARATOR);
                }
            });

            File destFile;
            if (CollectionUtils.isArrayEmpty(files)) {
                destFile = new File(dir, prefix + SEPARATOR + "1");
            } else {
                int maxSn = 0;
                int tmpSn;
                for (File f : files) {
                    String[] names = f.getName().split(SEPARATOR);
                    // Names whose part after '@' is not all digits are ignored; for example, with
                    // D@1 and D@3 present, maxSn is 3 and the current file becomes D@4.
                    if (names.length > 1 && TextUtils.isDigitsOnly(names[1])) {
                        tmpSn = Integer.valueOf(names[1]);
                        if (tmpSn > maxSn) {
                            maxSn = tmpSn;
                        }
                    }
                }
                destFile = new File(dir, prefix + SEPARATOR + (maxSn + 1));
            }
            // After the rename, the day's name is free again, so the next append creates a fresh
            // file.
            currentFile.renameTo(destFile);
        }
    }

    private void saveCrash(String exception, String moduleName) {
        if (context == null || TextUtils.isEmpty(exception)) {
            return;
        }
        // Local files are written only in debug mode; reportCrash has already sent the event
        // either way.
        if (!debug) {
            return;
        }
        File crashDir = getCrashDir();
        String fileName = dateFormat.format(new Date());
        File crashFile = new File(crashDir, fileName);

        // Rotation and trimming run before the write, so an entry is never appended to a file
        // already at the size limit.
        rotateFile(crashDir, fileName, crashFile);
        trimOldFiles(crashDir);
        if (useInternalStorage && crashFile.exists()) {
            FilePermissions.makeReadable(crashFile);
        }

        StringBuffer buffer = new StringBuffer();

        appendEntry(buffer, KEY_EXCEPTION, exception);
        appendEntry(buffer, KEY_VERSION, AppHelper.getVersion(context));
        appendEntry(buffer, KEY_PACKAGE_NAME, context.getPackageName());
        appendEntry(buffer, KEY_TIME, System.currentTimeMillis());
        appendEntry(buffer, KEY_SHA1, getApkSha1());
        appendEntry(buffer, KEY_MIUI_NAME, AppHelper.getMiuiName());
        appendEntry(buffer, KEY_MODULE_NAME, moduleName);
        // The recorded debug value comes from AppHelper.isDebug(), not from the flag set by
        // setDebug.
        appendEntry(buffer, KEY_DEBUG, AppHelper.isDebug());
        // A dashed line closes each entry so that entries in the same file stay apart.
        buffer.append("----------------------------------------------\n");

        try {
            RandomAccessFile ra = new RandomAccessFile(crashFile, "rw");
            // Seeking to the end turns the write into an append, keeping the day's earlier
            // entries.
            ra.seek(ra.length());
            // The text is encoded with the platform default charset.
            ra.write(buffer.toString().getBytes());
            ra.close();
        } catch (Exception e) {
            Logger.logException(TAG, "saveCrash", e);
        }
    }

    public void reportCrash(String exception, String moduleName) {
        AppHelper.checkEnvironment();
        if (TextUtils.isEmpty(exception)) {
            return;
        }
        Action action = Actions.newCustomAction();
        action.addParam(KEY_EXCEPTION, exception);
        action.addParam(KEY_VERSION, AppHelper.getVersion(context));
        action.addParam(KEY_PACKAGE_NAME, context.getPackageName());
        action.addParam(KEY_TIME, System.currentTimeMillis());
        action.addParam(KEY_SHA1, getApkSha1());
        action.addParam(KEY_MIUI_NAME, AppHelper.getMiuiName());
        action.addParam(KEY_MODULE_NAME, moduleName);
        // The debug value is sent as a string here, while the file gets it through appendEntry's
        // string form.
        action.addParam(KEY_DEBUG, AppHelper.isDebug() + "");
        AnalyticsUtilHelper.getInstance(context)
                .trackAction("com.miui.systemAdSolution", EVENT_NAME, action.getMap());
        // The event is tracked before the local save, and saveCrash then checks the debug flag to
        // decide whether to write.
        saveCrash(exception, moduleName);
    }

    /**
     * Affects only local file writing; reportCrash sends the event regardless of this flag.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
