/*
 * Lets callers add and list the request headers kept for a task.
 */
package com.xiaomi.downloader.database;

import java.util.List;

public interface HeaderDao {

    long insert(Header header);

    List<Header> getHeaders(long taskId);
}
