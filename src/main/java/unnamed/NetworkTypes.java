package unnamed;

/** The servers a debug build may talk to, by the index AppSettings.getNetworkType stores. */
public final class NetworkTypes {
    public static final String[] networkNames = {"Online", "Staging", "Test"};

    private NetworkTypes() {
    }
}
