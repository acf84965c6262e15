package unnamed;

/** A page that follows the sign-in state (AccountManager). */
public interface AccountListener {
    void onLoginSuccess(AccountInfo accountInfo);

    void onLogout();

    void onStartLoading();
}
