/*
 * One install job that takes a download's info and reports its progress through an
 * InstallCallback.
 */
package com.fenririx.play.instant.installExecutor;

import com.fenririx.play.download.data.DownloadInfo;

public interface InstallTask {
    void start(DownloadInfo downloadInfo, InstallCallback installCallback);

    boolean isReady();

    String getPackageName();
}
