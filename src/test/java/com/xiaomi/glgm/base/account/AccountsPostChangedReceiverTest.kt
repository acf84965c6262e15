/*
 * Adds an account of AccountSyncComponent.ACCOUNT_TYPE and then sends three
 * LOGIN_ACCOUNTS_POST_CHANGED broadcasts with extra_update_type 7, 2 and 1. Every loggedIn flag
 * that reaches AccountSyncComponent.loginListeners is recorded. Exactly one true must arrive, so
 * only one of those update types may lead to a sign-in event.
 */
package com.xiaomi.glgm.base.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.xiaomi.glgm.BaseApplication
import config.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AccountSyncComponent
import unnamed.ConnectivityEvent
import unnamed.VolatileBinder

@RunWith(RobolectricTestRunner::class)
class AccountsPostChangedReceiverTest {
    @Test
    fun aSignInTellsThePagesOnceAndUnknownTypesAreIgnored() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        app.initApp() // as MainApplication does once consent is given
        val signedIn = mutableListOf<Boolean>()
        // The listener appends every event, so a repeated sign-in would show up as an extra entry.
        AccountSyncComponent.loginListeners.add(VolatileBinder<ConnectivityEvent.Event> { signedIn.add(it.loggedIn) })
        shadowOf(AccountManager.get(app)).addAccount(Account("u_ann", AccountSyncComponent.ACCOUNT_TYPE))
        val changed = Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED").setPackage(app.packageName)
        app.sendBroadcast(Intent(changed).putExtra("extra_update_type", 7))
        app.sendBroadcast(Intent(changed).putExtra("extra_update_type", 2))
        app.sendBroadcast(Intent(changed).putExtra("extra_update_type", 1))
        StandInServer.await { signedIn.isNotEmpty() }
        // After the first event arrives, a short real wait and a looper idle give any late or
        // repeated event time to land before the list is checked.
        Thread.sleep(200); shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(true), signedIn)
    }
}
