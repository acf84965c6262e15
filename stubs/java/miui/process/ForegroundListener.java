// Stand-in for the vendor OS's foreground-app listener (miui.process), which exists only on its
// devices. This host reports no foreground-app changes, so registering adds a listener that is
// never called.
package miui.process;

public final class ForegroundListener {
    public static final ForegroundListener INSTANCE = new ForegroundListener();
    private boolean registered;

    private ForegroundListener() {
    }

    public void registerForegroundInfoListener() {
        registered = true;
    }
}
