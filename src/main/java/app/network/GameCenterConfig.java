/*
 * Supplies the HTTP client with an event listener factory that creates an ApiMonitorEventListener
 * for each call, but only after init() has set up the monitoring manager without throwing.
 * buildDefaultConfig passes a fixed list of request paths to createConfig.
 */
package app.network;

import android.content.Context;

import app.core.ApiMonitorManager;
import app.monitor.ApiMonitorEventListener;
import app.monitor.ApiMonitorEventListenerFactory;

import java.util.Arrays;
import java.util.List;

import okhttp3.EventListener;

public final class GameCenterConfig {
    public static final GameCenterConfig instance = new GameCenterConfig();
    private static volatile boolean initialized = false;

    public static final class GameCenterConfigSet extends ApiMonitorEventListenerFactory {
        public GameCenterConfigSet(List list, List list2) {
            // The third constructor argument is fixed to false for every config built here.
            super(list, list2, false);
        }

        @Override
        public EventListener createListener() {
            return new ApiMonitorEventListener();
        }
    }

    private GameCenterConfig() {
    }

    public final GameCenterConfigSet buildDefaultConfig() {
        List paths;
        paths = Arrays.asList("/gamecenter/interact/list", "/gamecenter/multiplayer/list", "/gamecenter/home/v4/list", "/gamecenter/app/config", "/gamecenter/multiplayer/check/currency", "/gamecenter/multiplayer/list", "/gamecenter/user/giftCoins", "/gamecenter/yunxin/register");
        return createConfig(paths, null);
    }

    // Returns null until init() has succeeded.
    public final GameCenterConfigSet createConfig(List list, List list2) {
        if (!initialized) {
            return null;
        }
        return new GameCenterConfigSet(list, list2);
    }

    public static void init(Context context) {
        try {
            ApiMonitorManager.getInstance().init(context, "", "", -1, "", null);
            // The flag is set only after the manager's init returns normally; any exception is
            // swallowed, and configs then stay unavailable.
            initialized = true;
        } catch (Exception unused) {
        }
    }
}
