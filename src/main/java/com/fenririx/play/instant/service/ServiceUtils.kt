package com.fenririx.play.instant.service

import app.miui.AppContextHolder

object ServiceUtils {
    /** The system service of that name, from the application context. */
    fun getService(name: String): Any? = AppContextHolder.getContext().getSystemService(name)
}
