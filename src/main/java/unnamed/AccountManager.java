/*
 * Keeps a page's view of the sign-in state in step with the device account. start registers
 * onLogin with AccountSyncComponent's login listeners and dispose removes it again, so the two
 * must be paired. loadAccountInfo reads the account and tells the listener, and onResume reloads
 * only when the remembered state differs from the current one.
 */
package unnamed;

import android.accounts.Account;
import android.app.Activity;

/**
 * Tells a page the sign-in state of the device's account: at loadAccountInfo, and again on
 * resume or on a sign-in broadcast when it changed since.
 */
public class AccountManager implements CancellableTask {
    public final ComponentManager components;
    public final AccountListener listener;
    /**
     * The event's contents are ignored; any sign-in broadcast just runs the same check as a
     * resume.
     */
    public final VolatileBinder<ConnectivityEvent.Event> onLogin = event -> onResume();
    /**
     * Null until the first loadAccountInfo, so onResume does nothing before then.
     */
    public Boolean lastLoggedIn;

    public AccountManager(ComponentManager components, AccountListener listener) {
        this.components = components;
        this.listener = listener;
    }

    public void start() {
        AccountSyncComponent.loginListeners.add(onLogin);
    }

    public boolean isLoggedIn() {
        return AccountSyncComponent.loggedIn(AppContext.get());
    }

    public void login(Activity activity) {
        AccountSyncComponent.login(AppContext.get(), activity);
    }

    public void loadAccountInfo() {
        Account account = AccountSyncComponent.account(AppContext.get());
        lastLoggedIn = account != null;
        // The account name serves as the nickname, and no avatar URL is given.
        if (account != null) listener.onLoginSuccess(new AccountInfo(account.name, null));
        else listener.onLogout();
    }

    public void onResume() {
        // Example: loaded while signed out (false), the user then signs in, and on resume
        // isLoggedIn() is true, so the listener hears onLoginSuccess.
        if (lastLoggedIn != null && lastLoggedIn != isLoggedIn()) loadAccountInfo();
    }

    @Override
    public void dispose() {
        AccountSyncComponent.loginListeners.remove(onLogin);
    }
}
