/*
 * Holds mutable global fragment and thread counts that range detection copies into each task.
 */
package com.xiaomi.downloader.service

class FragmentConfig {

    companion object {
        // range支持时，默认三段下载
        var supportFragmentCount: Int = 3
        var notSupportFragmentCount: Int = 3
        /**
         * 框架一共可以开启的线程数
         */
        var maxFragmentCount: Int = supportFragmentCount * 2
    }
}
