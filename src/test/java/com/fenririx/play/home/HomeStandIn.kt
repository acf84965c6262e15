package com.fenririx.play.home

import androidx.test.core.app.ApplicationProvider
import app.miui.AppContextHolder
import config.StandInServer
import org.junit.rules.ExternalResource
import stubserver.GameCenterServer

/**
 * The stand-in server for a test of this tab, started from inside the test: the app context of
 * this test is the one AppContextHolder and the server setting use (not the first test's).
 */
class HomeStandIn : ExternalResource() {
    override fun before() {
        AppContextHolder.appContext = ApplicationProvider.getApplicationContext()
        AppContextHolder.context = AppContextHolder.appContext
        StandInServer.start()
    }

    override fun after() = GameCenterServer.stop()
}
