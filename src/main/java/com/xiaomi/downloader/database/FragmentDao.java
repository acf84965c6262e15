/*
 * Persistence contract for Fragment rows: insert and update one fragment, bulk pause, delete per
 * task, and lookups of a task's fragments.
 */
package com.xiaomi.downloader.database;

import java.util.List;

/**
 * Access to Fragment rows of the tasks.
 */
public interface FragmentDao {

    long insert(Fragment fragment);

    void update(Fragment fragment);

    void pauseActiveFragments();

    void deleteByTaskId(long taskId);

    List<Fragment> getFragments(long taskId);

    List<Fragment> getUnfinishedFragments(long taskId);

    Fragment getFragment(long fId, long taskId);

    Fragment getNextFragment(long taskId);
}
