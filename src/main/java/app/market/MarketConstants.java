/*
 * Holds one constant action string, assigned in a static initializer and read through a static
 * accessor.
 */
package app.market;

public abstract class MarketConstants {

    private static final String downloadInstallAction;

    static {
        downloadInstallAction = "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT";
    }

    public static final String downloadInstallAction() {
        return downloadInstallAction;
    }
}
