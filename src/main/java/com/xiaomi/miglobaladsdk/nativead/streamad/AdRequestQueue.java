/*
 * Extends a Volley request queue so that requests can be added after a delay. Each delayed request
 * gets a DelayedRequestHelper whose runnable is posted on a Handler; when it runs, it takes the
 * request out of delayedRequests and adds it to the queue, so the map holds only requests that are
 * still waiting. Both cancelAll variants cancel in the base queue and also walk the map, where
 * they cancel matching pending requests, remove their posted runnables and drop their entries.
 * Requests are keyed by themselves, so scheduling the same request again replaces its earlier
 * timer.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.miui.zeus.volley.Cache;
import com.miui.zeus.volley.Network;
import com.miui.zeus.volley.Request;
import com.miui.zeus.volley.RequestQueue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.fenririx.Logger;

public class AdRequestQueue extends RequestQueue {

    /**
     * This is only the initial capacity of the delayed-request map; more than ten pending requests
     * are still accepted.
     */
    public static final int CAPACITY = 10;

    AdRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    private final Map delayedRequests = new HashMap(CAPACITY);

    /**
     * delay is in milliseconds, as passed to Handler.postDelayed. The helper's Handler is built on
     * the calling thread, which therefore needs a Looper.
     */
    public void addDelayedRequest(@NonNull final Request request, int delay) {
        if (request == null) {
            throw new NullPointerException("request can not be null");
        }

        DelayedRequestHelper delayedRequestHelper = new DelayedRequestHelper(request, delay);

        putDelayedRequest(request, delayedRequestHelper);
    }

    public void cancel(@NonNull final Request targetRequest) {
        if (targetRequest == null) {
            throw new NullPointerException("request can not be null");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request request) {
                // Matches by reference, so an equal but different request object is not cancelled.
                return targetRequest == request;
            }
        });
    }

    @Override
    public void cancelAll(@NonNull RequestFilter filter) {
        if (filter == null) {
            Logger.logError("StreamAd_AdRequestQueue", "filter can not be null");
            throw new NullPointerException("filter can not be null");
        }
        super.cancelAll(filter);

        // Pending requests are not in the base queue yet, so the base call alone would leave their
        // runnables posted, and those requests would still be added later.
        Iterator iterator = delayedRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (filter.apply((Request) entry.getKey())) {
                ((Request) entry.getKey()).c();

                DelayedRequestHelper delayedRequestHelper = (DelayedRequestHelper) entry.getValue();
                delayedRequestHelper.cancelScheduled();
                // Removing through the iterator lets entries go while the map is being walked;
                // calling remove on the map here would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    void putDelayedRequest(Request request, DelayedRequestHelper delayedRequestHelper) {
        if (delayedRequestHelper == null) {
            Logger.logError("StreamAd_AdRequestQueue", "delayedRequestHelper can not be null");
            throw new NullPointerException("delayedRequestHelper can not be null");
        }

        // If the same request is already waiting, its old runnable is removed so that the request
        // is not added twice; put then replaces the map entry.
        if (delayedRequests.containsKey(request)) {
            ((DelayedRequestHelper) delayedRequests.get(request)).cancelScheduled();
        }

        delayedRequestHelper.schedule();
        delayedRequests.put(request, delayedRequestHelper);
    }

    @Override
    public void cancelAll(@NonNull final Object tag) {
        if (tag == null) {
            Logger.logError("StreamAd_AdRequestQueue", "tag can not be null");
            throw new NullPointerException("tag can not be null");
        }
        // The base call handles requests that are already queued; the filter pass below reaches
        // pending delayed ones with the same tag, matched by reference.
        super.cancelAll(tag);

        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request request) {
                return request.w() == tag;
            }
        });
    }

    class DelayedRequestHelper {
        final int delayMillis;
        final Handler handler;
        final Runnable runnable;

        DelayedRequestHelper(Request request, int delay) {
            // The no-argument Handler binds to the current thread's Looper, so the runnable later
            // runs on that thread.
            this(request, delay, new Handler());
        }

        void schedule() {
            handler.postDelayed(runnable, delayMillis);
        }

        void cancelScheduled() {
            handler.removeCallbacks(runnable);
        }

        DelayedRequestHelper(final Request request, int delay, Handler handler) {
            this.delayMillis = delay;
            this.handler = handler;
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The entry is removed before the request is queued, so a later cancel no
                    // longer treats it as pending.
                    delayedRequests.remove(request);
                    AdRequestQueue.this.add(request);
                }
            };
        }
    }
}
