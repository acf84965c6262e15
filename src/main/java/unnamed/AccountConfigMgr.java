package unnamed;

import android.accounts.Account;

/** The signed-in account's id as the server knows it ("" when nobody is signed in). */
public final class AccountConfigMgr {
    private AccountConfigMgr() {
    }

    public static String getUID() {
        Account account = AppContext.get() == null ? null : AccountSyncComponent.account(AppContext.get());
        return account == null ? "" : account.name;
    }
}
