/*
 * Passes the system's memory callbacks to Glide's shared image cache: low memory and a moderate
 * trim let Glide shrink it, and clean empties its memory cache.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Frees image memory when the system asks. */
public final class MemoryManager {
    private MemoryManager() {
    }

    public static void onLowMemory(Context context) {
        Glide.get(context).onLowMemory();
    }

    public static void onTrimMemory(Context context) {
        Glide.get(context).trimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE);
    }

    public static void clean(Context context) {
        Glide.get(context).clearMemory();
    }
}
