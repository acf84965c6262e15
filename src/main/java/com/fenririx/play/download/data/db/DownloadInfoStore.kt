package com.fenririx.play.download.data.db

import app.miui.AppContextHolder
import kotlin.LazyThreadSafetyMode

class DownloadInfoStore private constructor() {
    private val database: DownloadDatabase? = DownloadDatabase.getInstance(AppContextHolder.getContext())

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        private fun createInstance() = DownloadInfoStore()

        fun getInstance(): DownloadInfoStore {
            return instanceLazy.value
        }
    }

    /**
     * Beware not to call this in the main thread.
     *
     * @param localDownloadInfo download info
     */
    fun insertDownloadInfo(localDownloadInfo: LocalDownloadInfo): Unit? {
        return database?.getDownloadDao()?.delete(localDownloadInfo)
    }

    /**
     * Beware not to call this in the main thread.
     *
     * @param packageName package name of the download info
     * @return download info
     */
    fun queryDownloadInfo(packageName: String): LocalDownloadInfo? {
        return database?.getDownloadDao()?.findByKey(packageName)
    }

    /**
     * Only used to insert one downloadInfo, get record id.
     *
     * @param localDownloadInfo downloadInfo
     * @return insert result, greater than 0 is valid.
     */
    fun insertAndGetId(localDownloadInfo: LocalDownloadInfo): Long? {
        return database?.getDownloadDao()?.insert(localDownloadInfo)
    }
}
