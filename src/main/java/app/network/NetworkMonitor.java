/*
 * Singleton broadcast receiver that caches the device's connection state and tells registered
 * listeners when connectivity changes. getNetworkType registers the receiver on first use and
 * reads ConnectivityManager whenever no cached value applies. Each connectivity broadcast clears
 * the cache and schedules notifyRunnable through MainThreadRunner, which computes a separate 0 to
 * 2 type for the listeners.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.media.SuperDownloadManager;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetworkMonitor extends BroadcastReceiver {
    private static final Set listeners = new CopyOnWriteArraySet();
    private static final NetworkMonitor instance = new NetworkMonitor();
    private volatile int networkType;
    private volatile boolean receiverRegistered;

    public static NetworkMonitor getInstance(){
        return instance;
    }

    public static void addListener(NetworkListener listener){
        listeners.add(listener);
    }

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    private final Runnable notifyRunnable = new Runnable(){

        @Override
        public void run() {
            int type;
            // Listener types are 2 when both NetworkUtils checks pass, 1 when only isMobile does
            // and 0 otherwise; this scale differs from the one getNetworkType uses.
            if (NetworkUtils.Companion.isMobile()) {
                type = NetworkUtils.Companion.isWifi() ? 2 : 1;
            } else {
                type = 0;
            }

            // CopyOnWriteArraySet iterates over a snapshot, so listeners may add or remove
            // themselves during notification.
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()){
                NetworkListener listener = (NetworkListener)iterator.next();
                listener.onNetworkTypeChanged(type);
            }
        }
    };

    // 0: no connectivity service, 1: not connected, 2: unmetered, 3: metered
    public int getNetworkType(){
        this.registerReceiverOnce();
        // A cached value is trusted only on the main thread; other threads always query, and so
        // does the main thread after onReceive resets the cache to 0.
        if (this.networkType == 0 || !MainThreadRunner.isMainThread()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) SuperDownloadManager.INSTANCE.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return 0;
            }

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Results 0 and 1 are returned without being stored, so the field keeps its previous
            // value.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                return 1;
            }

            if (connectivityManager.isActiveNetworkMetered()) {
                this.networkType = 3;
            } else {
                this.networkType = 2;
            }
        }

        return this.networkType;
    }

    public boolean isConnectedType(int type) {
        return type == 2 || type == 3;
    }

    public boolean isUnmetered(int type) {
        return type == 2;
    }

    public void registerReceiverOnce(){
        if (!this.receiverRegistered) {
            synchronized (this) {
                if (!this.receiverRegistered) {
                    SuperDownloadManager.INSTANCE.getContext().registerReceiver(instance, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    this.receiverRegistered = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.networkType = 0;
        // The sticky broadcast delivered right at registration only clears the cache and sends no
        // notification.
        if (this.isInitialStickyBroadcast()) {
            return;
        }

        boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
        MainThreadRunner.cancel(this.notifyRunnable);
        // Cancelling first collapses bursts: broadcasts 500 ms apart each restart the 2000 ms
        // wait, so listeners hear once, 2000 ms after the last one, while a loss of connectivity
        // is reported at once.
        MainThreadRunner.postDelayed(this.notifyRunnable, noConnectivity ? 0L : 2000L);
    }

    public interface NetworkListener {
        void onNetworkTypeChanged(int type);
    }
}
