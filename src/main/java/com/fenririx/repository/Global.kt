/*
 * Holds process-wide state: the application context, two shared mutable fields and a test-user
 * flag.
 */
package com.fenririx.repository

import android.app.Application
import app.miui.AppContextHolder

import java.io.File

object Global {
    /** The application held by AppContextHolder. */
    @JvmStatic
    val appContext: Application get() = AppContextHolder.application
    /* 针对全局的公用设置 , 这个并不是最佳实践*/
    @JvmField
    var sharedString: String = ""
    @JvmField
    var sharedCounter: Int = 0

    /**
     * The flag is true when a marker directory exists in the app's files directory; it is checked
     * once on first read and then cached.
     */
    private val isTestUserLazy = lazy {
        val testFile = File("${appContext.filesDir.path}${File.separator}global_gamecenter_test/")
        return@lazy testFile.exists()
    }

    @JvmStatic
    val isTestUser: Boolean by isTestUserLazy

}
