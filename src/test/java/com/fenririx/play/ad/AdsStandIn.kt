package com.fenririx.play.ad

import app.miui.AppContextHolder
import com.fenririx.advertisement.AdManager
import com.fenririx.play.firebase.RemoteConfig
import com.google.firebase.FirebaseApp
import config.StandInServer

/** The stand-in server, Remote Config ready with the in-app defaults (ads on) and the ads SDK up. */
class AdsStandIn : StandInServer() {
    override fun before() {
        super.before()
        FirebaseApp.initializeApp(AppContextHolder.getContext())
        RemoteConfig.fetchConfig()
        RemoteConfig.configReadyFlag.set(true)
        var ready = false
        AdManager.INSTANCE.initialize { ready = true }
        StandInServer.await { ready }
    }
}
