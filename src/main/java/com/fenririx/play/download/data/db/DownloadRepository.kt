/*
 * Wraps the download DAO behind a process-wide lazy singleton that opens the database with the
 * application context; each call returns null while the database reference is null.
 */
package com.fenririx.play.download.data.db

import app.miui.AppContextHolder

class DownloadRepository {

    private val database: DownloadDatabase? = DownloadDatabase.getInstance(AppContextHolder.getContext())

    companion object {
        val instance: DownloadRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DownloadRepository()
        }
    }

    fun insertInfo(info: LocalDownloadInfo): Unit? {
        return database?.getDownloadDao()?.delete(info)
    }


    /**
     * The package name is used as the taskKey, which is the entity's primary key.
     */
    fun getInfoByPackage(packageName: String):LocalDownloadInfo?{
       return  database?.getDownloadDao()?.findByTaskKey(packageName)
    }


    fun insertInfoForId(info: LocalDownloadInfo): Long? {
        return database?.getDownloadDao()?.insert(info)
    }
}
