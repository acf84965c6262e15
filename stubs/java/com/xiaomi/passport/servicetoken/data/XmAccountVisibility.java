// Stand-in for the vendor account SDK (not served): whether an account is visible to the app.
package com.xiaomi.passport.servicetoken.data;

import android.accounts.Account;

public class XmAccountVisibility {
    public final Account account;

    public XmAccountVisibility(Account account) {
        this.account = account;
    }
}
