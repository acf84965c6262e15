/*
 * Callbacks through which an InstallTask reports start, success or an error reason for a package.
 */
package com.fenririx.play.instant.installExecutor;

public interface InstallCallback {
    void onSuccess(InstallTask task, String pkg);
    void onError(InstallTask task, String pkg,String why);
    void onStart(InstallTask task, String pkg);
}
