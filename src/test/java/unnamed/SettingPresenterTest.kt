/*
 * Checks when SettingPresenter shows the account. loadAccount and a refresh with nobody signed in
 * must report no account once. After u_ava is added, the next refresh must show that nickname, and
 * a further refresh must add nothing.
 */
package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingPresenterTest {
    @Test
    fun showsTheAccountSignedInSinceTheLastVisitOnResumeOnly() {
        val shown = mutableListOf<String?>()
        val presenter = SettingPresenter(null, object : AccountView {
            override fun showAccount(account: AccountInfo) { shown += account.nickname }
            override fun showNoAccount() { shown += null }
            override fun showError() = throw AssertionError()
            override fun onRefreshDone() {}
        })
        presenter.loadAccount()
        // Of loadAccount and this refresh, only one may report no account, since the expected list
        // holds a single null.
        presenter.refresh()
        shadowOf(AccountManager.get(ApplicationProvider.getApplicationContext<Application>())).addAccount(Account("u_ava", "com.xiaomi"))
        presenter.refresh()
        presenter.refresh()
        assertEquals(listOf(null, "u_ava"), shown)
    }
}
