package unnamed;

/** The signed-in account the older screens' events are reported under (none: anonymous). */
public final class AccountReporter {
    public static volatile String account;

    private AccountReporter() {
    }

    public static void setAccount(String name) {
        account = name;
        RefEventTracker.trackEvent("account_set");
    }

    public static void clearAccount() {
        account = null;
    }
}
