/*
 * Checks the service that receives update pushes over a binder: packages are installed with
 * labels, a JSON list of package names is sent in a raw transaction as the store app would send
 * it, and the test waits for the notification that follows. The first test expects the two pushed
 * games to become one notification that counts and names them, and whose content intent opens the
 * store's update page. The second fetches the config once, stops the server, and expects a later
 * push still to give exactly one notification. Both tests call initApp and set the app's own
 * version code to 3 before binding.
 */
package com.xiaomi.glgm.service

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ConfigManager
import unnamed.IUpdatePushService

@RunWith(RobolectricTestRunner::class)
class LocalGamesUpdateServiceTest {
    @get:Rule val server = StandInServer()

    @Test
    fun pushedUpdatesBecomeOneNotificationThatOpensTheStoreUpdates() {
        val app = ApplicationProvider.getApplicationContext<com.xiaomi.glgm.BaseApplication>()
        app.initApp() // as MainApplication does once consent is given
        // The app's own package info is changed in place, so its version code reads 3 wherever the
        // code under test looks it up.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 3
        // Each package gets a non-localized label; the notification text joins these labels with a
        // comma, "Block Drop,Word Hunt".
        for ((pkg, label) in listOf("a.b" to "Block Drop", "c.d" to "Word Hunt")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
        }
        // onBind is called directly on the created service, so the test holds the binder without a
        // bindService connection.
        val binder = Robolectric.buildService(LocalGamesUpdateService::class.java).create().get().onBind(Intent())
        // As the store app calls it, through the binder.
        val data = Parcel.obtain().apply {
            // The interface token must come first and match IUpdatePushService.DESCRIPTOR, or the
            // generated stub rejects the call; the JSON string is the call's single argument.
            writeInterfaceToken(IUpdatePushService.DESCRIPTOR)
            writeString("""[{"packageName":"a.b"},{"packageName":"c.d"}]""")
        }
        // Code 1 is IBinder.FIRST_CALL_TRANSACTION, the interface's first method; a null reply
        // parcel and flags 0 make it a plain synchronous call.
        binder!!.transact(1, data, null, 0)
        val nm = app.getSystemService(NotificationManager::class.java)
        // The notification is not read until one has been posted.
        StandInServer.await { shadowOf(nm).allNotifications.isNotEmpty() }
        val n = shadowOf(shadowOf(nm).allNotifications[0])
        assertEquals("2 games can be updated" to "Block Drop,Word Hunt", n.contentTitle to n.contentText)
        // Sending the content intent and idling the main looper starts the activity it wraps,
        // whose data must be the store's update URI.
        shadowOf(nm).allNotifications[0].contentIntent.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("mimarket://update", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun aPushWhileTheConfigRequestFailsUsesTheSwitchesFetchedBefore() {
        val app = ApplicationProvider.getApplicationContext<com.xiaomi.glgm.BaseApplication>()
        app.initApp()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 3
        var fetched = false
        // The callback sets fetched when the config request completes, so the switches are held
        // before the network goes away.
        ConfigManager.getInstance().requestConfig { fetched = true }
        StandInServer.await { fetched }
        stubserver.GameCenterServer.stop() // no network from here on
        val binder = Robolectric.buildService(LocalGamesUpdateService::class.java).create().get().onBind(Intent())
        val data = Parcel.obtain().apply {
            writeInterfaceToken(IUpdatePushService.DESCRIPTOR)
            // The push names the app's own package, whose version code was set to 3 above.
            writeString("""[{"packageName":"${app.packageName}"}]""")
        }
        binder!!.transact(1, data, null, 0)
        val nm = app.getSystemService(NotificationManager::class.java)
        StandInServer.await { shadowOf(nm).allNotifications.isNotEmpty() }
        // Exactly one notification shows the push was still handled after the config server was
        // stopped.
        assertEquals(1, shadowOf(nm).allNotifications.size)
    }
}
