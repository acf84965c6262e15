/*
 * Process-wide watcher that, between start and stop, listens for the default network appearing or
 * disappearing and posts a check to the main thread each time. check reads the current connected
 * state and notifies listeners only when it differs from the last state recorded. The event
 * carries that state and whether the account is logged in. start records the state at startup, so
 * a callback that finds nothing changed stays silent.
 */
package com.raltarel.glgmcommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.AccountSyncComponent;
import unnamed.ConnectivityEvent;
import unnamed.NetworkUtils;

/**
 * Watches the device's network from start to stop and tells the listeners (pages and screens of
 * the older generation) on the main thread each time it comes or goes.
 */
public final class MUNetMonitor {
    private static final MUNetMonitor INSTANCE = new MUNetMonitor();
    /**
     * Copy-on-write set: duplicates are ignored, and a listener added or removed during dispatch
     * doesn't disturb the loop in progress.
     */
    private final Set<ConnectivityEvent> listeners = new CopyOnWriteArraySet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ConnectivityManager manager;
    private Context context;
    /**
     * Null means no state is known yet, in which case check always notifies.
     */
    private Boolean lastConnected;
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Callbacks arrive off the main thread; posting moves the check and its notifications
            // onto it.
            main.post(MUNetMonitor.this::check);
        }

        @Override
        public void onLost(Network network) {
            main.post(MUNetMonitor.this::check);
        }
    };

    public static MUNetMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        // A non-null manager marks the monitor as started, so a repeated start is ignored.
        if (manager != null) return;
        this.context = context.getApplicationContext();
        manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        lastConnected = NetworkUtils.isConnected(this.context);
        manager.registerDefaultNetworkCallback(callback);
    }

    public synchronized void stop() {
        if (manager == null) return;
        manager.unregisterNetworkCallback(callback);
        manager = null;
    }

    /** Tells the listeners when the connected state differs from the last one told. */
    public void check() {
        if (context == null) return;
        boolean connected = NetworkUtils.isConnected(context);
        // Example: last true and now true returns here; last true and now false sends an event.
        if (lastConnected != null && lastConnected == connected) return;
        lastConnected = connected;
        ConnectivityEvent.Event event = new ConnectivityEvent.Event(connected, AccountSyncComponent.loggedIn(context));
        for (ConnectivityEvent l : listeners) l.onNetworkEvent(event);
    }

    public void addListener(ConnectivityEvent listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectivityEvent listener) {
        listeners.remove(listener);
    }
}
