/*
 * Connects the settings page's AccountView to an AccountManager that it creates with itself as the
 * listener. start and loadAccount pass straight to the manager. Sign-in and sign-out callbacks
 * become showAccount and showNoAccount, and dispose releases the manager.
 */
package unnamed;

import android.app.Activity;

/** The settings page's account: who is signed in (again on resume when it changed), and signing in. */
public class SettingPresenter implements CancellableTask, AccountListener {
    public final AccountManager accounts;
    public final AccountView view;

    public SettingPresenter(ComponentManager components, AccountView view) {
        this.view = view;
        accounts = new AccountManager(components, this);
    }

    public void start() {
        accounts.start();
    }

    public void loadAccount() {
        accounts.loadAccountInfo();
    }

    public void refresh() {
        // The manager rechecks the account first, and only then is the view told that the refresh
        // is done.
        accounts.onResume();
        view.onRefreshDone();
    }

    public boolean isLoggedIn() {
        return accounts.isLoggedIn();
    }

    public void login(Activity activity) {
        // A runtime exception from signing in shows the view's error instead of propagating.
        try {
            accounts.login(activity);
        } catch (RuntimeException e) {
            view.showError();
        }
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        view.showAccount(accountInfo);
    }

    @Override
    public void onLogout() {
        view.showNoAccount();
    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void dispose() {
        accounts.dispose();
    }
}
