/*
 * Routes download-record reads and writes to DownloadDatabase's DAO through a lazily created
 * shared instance. Each call uses a safe-call chain, so if no database instance was returned,
 * every method returns null and does nothing.
 */
package com.fenririx.play.download.data.db

import app.miui.AppContextHolder
import kotlin.LazyThreadSafetyMode

class DownloadDBManager {

    /**
     * Resolved once, when the instance is built, using the application context from
     * AppContextHolder.
     */
    private val database: DownloadDatabase? = DownloadDatabase.getInstance(AppContextHolder.getContext())

    fun updateDownloadInfo(localDownloadInfo: LocalDownloadInfo): Unit? {
        return database?.getDownloadDao()?.update(localDownloadInfo)
    }

    fun getDownloadInfo(packageName: String): LocalDownloadInfo? {
        return database?.getDownloadDao()?.getByPackageName(packageName)
    }

    fun insertDownloadInfo(localDownloadInfo: LocalDownloadInfo): Long? {
        return database?.getDownloadDao()?.insert(localDownloadInfo)
    }

    companion object {
        val instance: DownloadDBManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadDBManager() }
    }
}
