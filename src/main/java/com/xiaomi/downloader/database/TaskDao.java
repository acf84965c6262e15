/*
 * Declares the task store: insert, update, lookup by id, status-based lists and deletion of one
 * task or all tasks.
 */
package com.xiaomi.downloader.database;

import java.util.List;

public interface TaskDao {

    long insert(SuperTask task);

    void update(SuperTask task);

    List<SuperTask> getRunningTasks();

    List<SuperTask> getWaitingTasks();

    List<SuperTask> getFailedTasks();

    List<SuperTask> getCompletedTasks();

    List<SuperTask> getAllTasks();

    List<SuperTask> getActiveTasks();

    SuperTask getTask(long taskId);

    void deleteById(long taskId);

    void deleteAll();
}
