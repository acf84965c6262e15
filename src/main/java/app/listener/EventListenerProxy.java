package app.listener;

import app.monitor.ApiMonitorEventListener;
import app.monitor.PathResolver;

import java.util.Set;

import okhttp3.Call;
import okhttp3.EventListener;

/** Hands a new call and the monitor's path lists to the listener made for it. */
public final class EventListenerProxy {
    private final EventListener listener;

    public EventListenerProxy(EventListener listener) {
        this.listener = listener;
    }

    public void initialize(Call call, Set whiteList, Set blackList, PathResolver pathResolver, boolean recordIp) {
        if (listener instanceof ApiMonitorEventListener) {
            ((ApiMonitorEventListener) listener).initialize(call, whiteList, blackList, pathResolver, recordIp);
        }
    }

    public EventListener getListener() {
        return listener;
    }
}
