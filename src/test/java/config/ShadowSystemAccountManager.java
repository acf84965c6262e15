/*
 * Makes Robolectric's AccountManager.addAccount reach an authenticator service declared in this
 * package. authenticator resolves the services that answer the authenticator intent, reads each
 * one's account-authenticator XML meta-data, and returns the class whose first tag names the
 * requested type. addAccount then binds that service and calls its addAccount with a response that
 * stores the result in a shared one-slot array. It starts any page intent that comes back and
 * returns a future that is already done, which the callback also receives on its handler. Types
 * with no matching authenticator fall back to the superclass.
 */
package config;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.xmlpull.v1.XmlPullParser;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's add-account, as its account service does it: an add-account for a type that an
 * installed authenticator declares (a service answering android.accounts.AccountAuthenticator, with
 * its account-authenticator meta-data) goes to that authenticator, and the page it answers with is
 * started from the asking activity. Types no authenticator declares keep Robolectric's answer.
 */
@Implements(AccountManager.class)
public class ShadowSystemAccountManager extends ShadowAccountManager {
    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // A null here means no service in this package declares the type.
        Class<? extends Service> service = authenticator(accountType);
        if (service == null) return super.addAccount(accountType, authTokenType, requiredFeatures, options, activity, callback, handler);
        // The caller is the system's account service, which holds this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // The one-slot array lets the anonymous response store the result while staying
        // effectively final; it starts as an empty bundle so onError has a bundle to add its
        // message to.
        Bundle[] answer = {new Bundle()};
        try {
            // setupService creates the service, and asInterface over its local binder calls the
            // authenticator in this process; a null options bundle is replaced by an empty one.
            IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(service).onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
                    .addAccount(new IAccountAuthenticatorResponse.Stub() {
                        @Override public void onResult(Bundle result) { answer[0] = result; }
                        @Override public void onRequestContinued() {}
                        // onError adds the message to the current answer instead of replacing it,
                        // so getResult carries KEY_ERROR_MESSAGE.
                        @Override public void onError(int code, String message) { answer[0].putString(AccountManager.KEY_ERROR_MESSAGE, message); }
                    }, accountType, authTokenType, requiredFeatures, options == null ? new Bundle() : options);
        } catch (android.os.RemoteException e) {
            // A RemoteException is rethrown unchecked, so it fails the caller.
            throw new IllegalStateException(e);
        }
        // An authenticator that needs the user answers with an intent under KEY_INTENT; it is
        // started from the asking activity, and when there is no activity it stays in the result
        // for the caller.
        Intent page = answer[0].getParcelable(AccountManager.KEY_INTENT, Intent.class);
        if (page != null && activity != null) activity.startActivity(page);
        // The future is complete when built: cancel has no effect, and both getResult forms return
        // whatever answer[0] holds without waiting, so the timeout is ignored.
        AccountManagerFuture<Bundle> future = new AccountManagerFuture<Bundle>() {
            @Override public boolean cancel(boolean mayInterruptIfRunning) { return false; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isDone() { return true; }
            @Override public Bundle getResult() { return answer[0]; }
            @Override public Bundle getResult(long timeout, TimeUnit unit) { return answer[0]; }
        };
        // The callback is posted rather than run inline, on the given handler or else the main
        // looper, so it fires only when that looper runs.
        if (callback != null) (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> callback.run(future));
        return future;
    }

    /** The service of this package whose authenticator meta-data names the type, or null. */
    static Class<? extends Service> authenticator(String accountType) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // setPackage limits the query to this application's own services.
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // GET_META_DATA makes the resolved service info carry its meta-data, which loadXmlMetaData
        // needs.
        for (ResolveInfo info : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
            // try-with-resources closes each parser, and a service without authenticator meta-data
            // gives null and is skipped.
            try (XmlResourceParser xml = info.serviceInfo.loadXmlMetaData(pm, AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
                if (xml == null) continue;
                // Advances to the first start tag, the authenticator element whose attributes are
                // read next.
                while (xml.next() != XmlPullParser.START_TAG) { }
                // The attribute is looked up by the Android namespace URI, and the first service
                // whose type equals the requested one wins.
                if (accountType.equals(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"))) {
                    // The class is loaded by the service's declared name and checked to be a
                    // Service.
                    return Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                }
            } catch (Exception e) {
                // Any failure to read the XML or load the class is rethrown unchecked instead of
                // moving on to the next service.
                throw new IllegalStateException(e);
            }
        }
        // null makes addAccount fall back to Robolectric's own behaviour.
        return null;
    }
}
