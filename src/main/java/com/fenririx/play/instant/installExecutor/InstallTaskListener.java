package com.fenririx.play.instant.installExecutor;

/**
 * 执行结果监听器
 */
public interface InstallTaskListener {
    /**
     * 成功回调
     * @param task 成功的任务
     * @param msg 成功的信息
     */
    void onSuccess(InstallTask task, String msg);

    /**
     * 失败回调
     * @param task 失败的任务
     * @param msg 错误信息
     * @param e 异常信息
     */
    void onFailure(InstallTask task, String msg, String e);

    /**
     * Start notification, alongside the success and failure callbacks.
     */
    void onStart2(InstallTask task, String msg);
}
