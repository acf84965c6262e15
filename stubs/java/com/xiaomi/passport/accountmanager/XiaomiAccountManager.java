// Stand-in for the vendor account SDK's account manager (not served by any registry). It keeps at
// most one account, in the preferences "passport_stand_in". Adding an account answers with the
// stand-in's sign-in page (AccountStandInActivity); signing in there makes up an account (a numeric
// id, a name, an avatar image on the local server), and signing in or removing it tells the
// listeners, as the SDK does. As on a phone, the account is also the system's account of type
// "com.xiaomi", which the older screens read, and a change is broadcast to them.
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.passport.ui.AccountStandInActivity;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class XiaomiAccountManager {
    private static XiaomiAccountManager instance;
    private final Context context;
    private final Map<OnAccountsUpdateListener, Handler> listeners = new LinkedHashMap<>();

    private XiaomiAccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XiaomiAccountManager get(Context context) {
        if (instance == null) instance = new XiaomiAccountManager(context);
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("passport_stand_in", Context.MODE_PRIVATE);
    }

    public Account getXiaomiAccount() {
        String id = prefs().getString("id", null);
        return id == null ? null : new Account(id, "com.xiaomi");
    }

    public Map<String, String> getUserData(Account account, Set<String> keys) {
        Map<String, String> data = new HashMap<>();
        if (account.name.equals(prefs().getString("id", null))) {
            for (String key : keys) if (prefs().contains(key)) data.put(key, prefs().getString(key, null));
        }
        return data;
    }

    public XiaomiAccountManagerFuture<XiaomiUserCoreInfo> getUserInfo(XiaomiAccountManagerCallback<XiaomiUserCoreInfo> callback, Handler handler) {
        XiaomiUserCoreInfo info = getXiaomiAccount() == null ? null
                : new XiaomiUserCoreInfo(prefs().getString("acc_user_name", null), prefs().getString("acc_avatar_url", null));
        return answer(info, callback, handler);
    }

    public XiaomiAccountManagerFuture<Bundle> addXiaomiAccount(String serviceId, Bundle options, XiaomiAccountManagerCallback<Bundle> callback, Handler handler) {
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, new Intent(context, AccountStandInActivity.class).putExtra("service_id", serviceId));
        return answer(result, callback, handler);
    }

    public XiaomiAccountManagerFuture<Bundle> removeXiaomiAccount(XiaomiAccountManagerCallback<Bundle> callback, Handler handler) {
        boolean removed = getXiaomiAccount() != null;
        if (removed) AccountManager.get(context).removeAccountExplicitly(getXiaomiAccount());
        prefs().edit().clear().commit();
        if (removed) notifyListeners();
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, removed);
        return answer(result, callback, handler);
    }

    /** The sign-in page's work: a made-up account becomes the signed-in one. */
    public Account signIn() {
        String id = String.valueOf(1_000_000_000L + new Random().nextInt(900_000_000));
        prefs().edit().putString("id", id).putString("acc_user_name", "Player " + id.substring(id.length() - 4))
                .putString("acc_avatar_url", config.ServerConfig.host.get() + "/img/avatar_" + id + ".png").commit();
        AccountManager.get(context).addAccountExplicitly(getXiaomiAccount(), null, null);
        notifyListeners();
        return getXiaomiAccount();
    }

    public synchronized void addOnAccountsUpdatedListener(OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        listeners.put(listener, handler);
        if (updateImmediately) post(listener, handler);
    }

    public synchronized void removeOnAccountsUpdatedListener(OnAccountsUpdateListener listener) {
        listeners.remove(listener);
    }

    private synchronized void notifyListeners() {
        for (Map.Entry<OnAccountsUpdateListener, Handler> e : listeners.entrySet()) post(e.getKey(), e.getValue());
        // The vendor system's broadcast after its account changed (2: the active account), which the older screens receive.
        context.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED").setPackage(context.getPackageName())
                .putExtra("extra_update_type", 2));
    }

    private void post(OnAccountsUpdateListener listener, Handler handler) {
        Account account = getXiaomiAccount();
        Account[] accounts = account == null ? new Account[0] : new Account[] {account};
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> listener.onAccountsUpdated(accounts));
    }

    private <V> XiaomiAccountManagerFuture<V> answer(V result, XiaomiAccountManagerCallback<V> callback, Handler handler) {
        XiaomiAccountManagerFuture<V> future = new XiaomiAccountManagerFuture<>(result);
        if (callback != null) (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> callback.run(future));
        return future;
    }
}
