/*
 * Dismisses the local push tied to the package named in a broadcast's extras, but only while a
 * user session is logged in. Broadcasts with no action, or naming this app's own package, are
 * dropped first.
 */
package com.fenririx.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.fenririx.play.local.LocalPushManager;
import com.fenririx.repository.Global;

import com.fenririx.Logger;
import session.UserSessionHolder;

public final class FirstLaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("FirstLaunchReceiver", "onReceive, action = " + (intent != null ? intent.getAction() : null));
        if (intent != null && intent.getAction() != null) {
            BaseBundle extras = intent.getExtras();
            // With no extras or no "package" key, pkgName stays null, which differs from this
            // app's package, so a logged-in session still calls dismiss with null.
            String pkgName = extras != null ? extras.getString("package") : null;
            // Ignore broadcasts that concern this app itself
            if (TextUtils.equals(pkgName, Global.getAppContext().getPackageName())) {
                return;
            }
            if (UserSessionHolder.getCurrent().isLogin()) {
                LocalPushManager.instance.get().dismiss(pkgName);
            }
        }
    }
}
