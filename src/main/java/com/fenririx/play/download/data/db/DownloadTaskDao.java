/*
 * Data access for local download records keyed by a task key string.
 */
package com.fenririx.play.download.data.db;

public interface DownloadTaskDao {
    void delete(LocalDownloadInfo localDownloadInfo);

    LocalDownloadInfo findByKey(String taskKey);

    long insert(LocalDownloadInfo localDownloadInfo);
}
