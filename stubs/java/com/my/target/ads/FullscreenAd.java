// Stand-in for the myTarget SDK (com.my.target:mytarget-sdk is not served here). Shared part of its
// full-screen formats: a load answers on the main thread with a placeholder ad for the slot (a
// bid payload is taken as is); a show reports displayed, then dismissed, as if closed at once.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

abstract class FullscreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final int slotId;
    boolean loaded;
    boolean destroyed;

    FullscreenAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void load() {
        MAIN.post(() -> {
            if (!destroyed) {
                loaded = true;
                onLoaded();
            }
        });
    }

    public void loadFromBid(String bidPayload) {
        load();
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        onShown();
        MAIN.post(this::onClosed);
    }

    public void destroy() {
        destroyed = true;
    }

    abstract void onLoaded();

    abstract void onShown();

    abstract void onClosed();
}
