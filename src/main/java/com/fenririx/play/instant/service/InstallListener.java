package com.fenririx.play.instant.service;

/**
 * Install events keyed by APK path; onError receives path and reason.
 */
public interface InstallListener {
    void onStart(final String p0);

    void onSuccess(final String p0);

    void onError(final String p0, final String p1);
}
