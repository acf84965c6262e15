package unnamed;

/** The settings page's account row as its presenter sees it. */
public interface AccountView {
    void showAccount(AccountInfo account);

    void showNoAccount();

    /** Signing in or opening the account could not be done. */
    void showError();

    void onRefreshDone();
}
