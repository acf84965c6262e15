/*
 * Wraps an APK file path and, once parsePackageInfo succeeds, the package name read from the
 * archive. Parsing must run first, because getApkUri and toString rebuild the Uri from the file
 * that parsing sets.
 */
package com.fenririx.play.instant.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.miui.AppContextHolder;

import java.io.File;

public class ApkInfo {
    private File apkFile;
    private Uri apkUri;
    private String packageName;

    public ApkInfo(Uri apkUri) {
        this.apkUri = apkUri;
    }

    private File toFile(Uri apkPath) {
        // Only the Uri's path component is used; the scheme is ignored.
        return new File(apkPath.getPath());
    }

    public String getPackageName() {
        return packageName;
    }

    public Uri getApkUri() {
        return Uri.fromFile(apkFile);
    }

    public boolean parsePackageInfo() {
        apkFile = toFile(apkUri);
        // An unreadable file, or an archive the package manager cannot parse, returns false and
        // leaves packageName null.
        if (apkFile.canRead()) {
            PackageInfo packageInfo = AppContextHolder.context
                .getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(),PackageManager.GET_SIGNATURES);
            if(packageInfo!=null) {
                packageName = packageInfo.packageName;
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ApkInfo{" +
                "mApkUri=" + getApkUri() +
                ", mApkPackageName='" + getPackageName() + '\'' +
                '}';
    }
}
