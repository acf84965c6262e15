package com.fenririx.repository

import android.app.Application

import java.io.File

object Global {
    @JvmStatic
    lateinit var appContext: Application
    /* 针对全局的公用设置 , 这个并不是最佳实践*/
    @JvmField
    var sharedString: String = ""
    @JvmField
    var sharedCounter: Int = 0

    /**
     * Computed once on first read, which requires appContext to be set. Creating the marker file
     * later does not change the cached result.
     */
    private val isTestUserLazy = lazy {
        val testFile = File("${appContext.filesDir.path}${File.separator}global_gamecenter_test/")
        return@lazy testFile.exists()
    }

    @JvmStatic
    val isTestUser: Boolean by isTestUserLazy

}
