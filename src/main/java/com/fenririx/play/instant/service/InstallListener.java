package com.fenririx.play.instant.service;

/**
 * Install events keyed by APK path; onError receives path and reason.
 */
public interface InstallListener {
    void onStart(final String apkPath);

    void onSuccess(final String apkPath);

    void onError(final String apkPath, final String reason);
}
