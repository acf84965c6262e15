/*
 * Declares inserting, looking up by task key and deleting local download records.
 */
package com.fenririx.play.download.data.db;

public interface LocalDownloadDao {

    long insert(LocalDownloadInfo downloadInfo);

    LocalDownloadInfo findByTaskKey(String key);

    void delete(LocalDownloadInfo localDownloadInfo);
}
