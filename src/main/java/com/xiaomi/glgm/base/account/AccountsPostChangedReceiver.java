/*
 * Forwards account-change broadcasts that carry extras to the app's AccountSyncComponent. An
 * update type of 1 syncs all accounts, and 2 syncs only the active account.
 */
package com.xiaomi.glgm.base.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.glgm.base.core.CoreApplication;

import com.fenririx.Logger;
import unnamed.AccountSyncComponent;

public class AccountsPostChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.info("AccountsPostChangedReceiver", "onReceive");
        if (intent.getExtras() == null) {
            return;
        }
        // The cast assumes the application context is a CoreApplication. A missing or inactive
        // component means the broadcast is ignored.
        final AccountSyncComponent syncComponent = (AccountSyncComponent) ((CoreApplication) context.getApplicationContext())
                .getComponentManager().get(AccountSyncComponent.class);
        if (syncComponent == null) {
            return;
        }
        if (!syncComponent.isActive()) {
            return;
        }
        // A missing extra defaults to 0, which matches neither case, so nothing is synced.
        int updateType = intent.getIntExtra("extra_update_type", 0);
        switch (updateType) {
            case 1:
                syncComponent.syncAccounts();
                break;
            case 2:
                syncComponent.syncActiveAccount();
                break;
        }
    }
}
