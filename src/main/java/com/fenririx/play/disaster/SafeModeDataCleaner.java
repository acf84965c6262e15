/*
 * Static helpers that delete files from this app's storage areas: internal and external cache,
 * databases, shared preferences, files, and the whole data directory. Each helper catches and logs
 * its own exceptions, so clearAll always goes on to the next area after a failure. All of them use
 * deleteRecursively, which removes files at any depth but leaves the directories themselves in
 * place.
 */
package com.fenririx.play.disaster;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

abstract class SafeModeDataCleaner {
    /**
     * Delete all data of current application
     */
    public static void clearAll(Context context) {
        // Runs every area in a fixed order and finishes with the whole data directory. The final
        // log is written even if some deletions failed.
        clearInternalCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);
        clearAppData(context);
        Log.i("SafeModeDataCleanManager", "Application data cleared");
    }

    public static void clearInternalCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            deleteRecursively(cacheDir);
        } catch (Exception e) {
            Log.e("SafeModeDataCleanManager", "Error cleaning internal cache: ", e);
        }
    }

    public static void clearExternalCache(Context context) {
        try {
            File externalCacheDir = context.getExternalCacheDir();
            // Deletes only while external storage is mounted. A null external cache dir is handled
            // by deleteRecursively.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteRecursively(externalCacheDir);
                Log.i("SafeModeDataCleanManager", "External Cache cleared at: " + externalCacheDir);
            }
        } catch (Exception e) {
            Log.e("SafeModeDataCleanManager", "Error cleaning external cache: ", e);
        }
    }

    public static void clearDatabases(Context context) {
        try {
            // The path is built by hand from dataDir. A missing directory makes deleteRecursively
            // return without doing anything.
            String databasePath = context.getApplicationInfo().dataDir + "/databases";
            File databaseDir = new File(databasePath);
            deleteRecursively(databaseDir);
            Log.i("SafeModeDataCleanManager", "Databases cleared at: " + databasePath);
        } catch (Exception e) {
            Log.e("SafeModeDataCleanManager", "Error cleaning databases: ", e);
        }
    }

    public static void clearSharedPrefs(Context context) {
        try {
            String sharedPrefsPath = context.getApplicationInfo().dataDir + "/shared_prefs";
            File sharedPrefsDir = new File(sharedPrefsPath);
            deleteRecursively(sharedPrefsDir);
            Log.i("SafeModeDataCleanManager", "SharedPreference cleared at: " + sharedPrefsPath);
        } catch (Exception e) {
            Log.e("SafeModeDataCleanManager", "Error cleaning shared preference: ", e);
        }
    }

    public static void clearFiles(Context context) {
        try {
            File filesDir = context.getFilesDir();
            deleteRecursively(filesDir);
            Log.i("SafeModeDataCleanManager", "Files cleared at: " + filesDir);
        } catch (Exception e) {
            Log.e("SafeModeDataCleanManager", "Error cleaning files: ", e);
        }
    }

    public static void clearAppData(Context context) {
        try {
            // getDataDir needs API 24 or later; on older versions the exception lands in the catch
            // below.
            File appDir = context.getDataDir();
            deleteRecursively(appDir);
            Log.i("SafeModeDataCleanManager", "Application data cleared at: " + appDir);
        } catch (Exception e) {
            Log.e("SafeModeDataCleanManager", "Error cleaning application data: ", e);
        }
    }

    private static void deleteRecursively(File file) {
        // Null or nonexistent input is a no-op, so callers can pass optional directories.
        if (file == null || !file.exists()) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read. The whole subtree is then
            // skipped.
            if (files == null) {
                Log.e("SafeModeDataCleanManager", "file.listFiles() is null. " + file.getAbsolutePath());
                return;
            }
            for (File child : files) {
                // Subdirectories are emptied recursively but not deleted themselves.
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    if (!child.delete()) {
                        Log.w("SafeModeDataCleanManager", "Failed to delete file: " + child.getAbsolutePath());
                    } else {
                        Log.i("SafeModeDataCleanManager", "Delete file: " + child.getAbsolutePath());
                    }
                }
            }
        } else {
            // Reached only when the top-level argument is a plain file; failure here is logged as
            // an error rather than a warning.
            if (!file.delete()) {
                Log.e("SafeModeDataCleanManager", "Failed to delete file: " + file.getAbsolutePath());
            }
        }
    }
}
