package com.fenririx.play.ad

import app.miui.AppContextHolder
import com.fenririx.advertisement.AdManager
import android.app.Application
import com.fenririx.play.firebase.RemoteConfig
import com.fenririx.play.game.startFirebase
import config.StandInServer

/** The stand-in server, Remote Config ready with the in-app defaults (ads on) and the ads SDK up. */
class AdsStandIn : StandInServer() {
    override fun before() {
        super.before()
        // Firebase with its sessions service bound (a send on a null binder ends the JVM through Crashlytics' handler).
        startFirebase(AppContextHolder.getContext() as Application)
        RemoteConfig.fetchConfig()
        RemoteConfig.configReadyFlag.set(true)
        var ready = false
        AdManager.INSTANCE.initialize { ready = true }
        StandInServer.await { ready }
    }
}
