package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The vendor account (type "com.xiaomi") as the older screens see it: whether one is signed in,
 * signing in through the system's add-account flow, and telling the pages when the signed-in
 * state changes (after the accounts broadcast asks for a sync).
 */
public class AccountSyncComponent implements Component {
    public static final String ACCOUNT_TYPE = "com.xiaomi";
    public static final Set<VolatileBinder<ConnectivityEvent.Event>> loginListeners = new CopyOnWriteArraySet<>();
    public final ComponentManager manager;
    public boolean lastLoggedIn;

    public AccountSyncComponent(ComponentManager manager) {
        this.manager = manager;
        lastLoggedIn = loggedIn(manager.getContext());
    }

    public static Account account(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static boolean loggedIn(Context context) {
        return account(context) != null;
    }

    /** Active while registered in the application's components. */
    public boolean isActive() {
        return manager.get(AccountSyncComponent.class) == this;
    }

    public boolean isLoggedIn() {
        return loggedIn(manager.getContext());
    }

    /** Asks the system to add the vendor account; the result arrives through the accounts broadcast. */
    public void login(Activity activity) {
        login(manager.getContext(), activity);
    }

    public static void login(Context context, Activity activity) {
        AccountManager.get(context).addAccount(ACCOUNT_TYPE, null, null, null, activity, null, null);
    }

    public void syncAccounts() {
        syncActiveAccount();
    }

    /** Reads the signed-in state again and tells the pages when it changed. */
    public void syncActiveAccount() {
        boolean now = isLoggedIn();
        if (now == lastLoggedIn) return;
        lastLoggedIn = now;
        ConnectivityEvent.Event event = new ConnectivityEvent.Event(NetworkUtils.isConnected(manager.getContext()), now);
        manager.post(() -> {
            for (VolatileBinder<ConnectivityEvent.Event> l : loginListeners) l.accept(event);
        });
    }
}
