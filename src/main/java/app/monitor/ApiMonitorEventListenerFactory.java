/*
 * Creates one monitoring listener per OkHttp call. The constructor turns the URL lists into sets,
 * dropping null and empty entries. create gets a listener from the subclass's createListener,
 * wraps it in EventListenerProxy, initializes it with those sets, no path resolver and the IP
 * option, and returns the proxy's listener.
 */
package app.monitor;

import android.text.TextUtils;

import app.listener.EventListenerProxy;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.EventListener;

public abstract class ApiMonitorEventListenerFactory implements EventListener.Factory {
    public Set whiteList = new HashSet();
    public Set blackList = new HashSet();
    private boolean recordIp;

    /**
     * Defaults recordIp to true.
     */
    public ApiMonitorEventListenerFactory(List whiteUrls, List blackUrls) {
        this(whiteUrls, blackUrls, true);
    }

    public ApiMonitorEventListenerFactory(List whiteUrls, List blackUrls, boolean recordIp) {
        this.recordIp = recordIp;
        Iterator iterator;
        // A null or empty list leaves its set empty, and an empty set places no limit on
        // monitoring.
        if (whiteUrls != null && whiteUrls.size() > 0) {
            iterator = whiteUrls.iterator();

            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                if (!TextUtils.isEmpty(s)) {
                    this.whiteList.add(s);
                }
            }
        }

        if (blackUrls != null && blackUrls.size() > 0) {
            iterator = blackUrls.iterator();

            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                if (!TextUtils.isEmpty(s)) {
                    this.blackList.add(s);
                }
            }
        }

    }

    public abstract EventListener createListener();

    @Override
    public EventListener create(Call call) {
        EventListener listener = this.createListener();
        EventListenerProxy proxy = new EventListenerProxy(listener);
        // A null resolver makes matching use each request's encoded URL path.
        proxy.initialize(call, this.whiteList, this.blackList, null, this.recordIp);
        return proxy.getListener();
    }
}
