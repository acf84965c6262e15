// Stand-in for the vendor account SDK (not served): the account pages are the stand-in's own page.
package com.xiaomi.passport.ui.utils;

import android.content.Context;
import android.content.Intent;
import com.xiaomi.passport.ui.AccountStandInActivity;

public final class PassportPageIntent {
    public static Intent getAccountHomePageIntent(Context context) {
        return new Intent(context, AccountStandInActivity.class);
    }

    public static Intent getUserMainWebPageIntent(Context context) {
        return getAccountHomePageIntent(context);
    }
}
