/*
 * Keeps the registered renderers in registration order and maps between renderers and list view
 * types. View types are 1-based positions in that list, so view type 1 is the first renderer and 0
 * means none. The first renderer whose supports accepts an ad is the one chosen for it.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.Iterator;

import com.fenririx.Logger;

public class AdRendererRegistry {
    private final ArrayList renderers = new ArrayList();

    public int getAdRendererCount() {
        return renderers.size();
    }

    @Nullable
    public AdRenderer getAdRendererForViewType(int viewType) {
        // A view type of 0 gives index -1, and a view type above the count gives an index past the
        // end; ArrayList rejects both, and the caught exception turns that into null.
        try {
            return (AdRenderer) renderers.get(viewType - 1);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public AdRenderer getRendererForAd(@NonNull INativeAd ad) {
        Iterator iterator = renderers.iterator();

        AdRenderer renderer;
        // Null entries and renderers that don't support the ad are passed over; once the list runs
        // out the method returns null.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            renderer = (AdRenderer) iterator.next();
        } while (renderer == null || !renderer.supports(ad));

        return renderer;
    }

    public int getViewTypeForAd(@NonNull INativeAd ad) {
        for (int i = 0; i < renderers.size(); ++i) {
            // Compares by identity with the renderer the ad itself holds, not through supports, so
            // an ad whose renderer was never registered gives 0.
            if (ad.getAdRenderer() == renderers.get(i)) {
                return i + 1;
            }
        }

        return 0;
    }

    public boolean isAdRenderer() {
        return !renderers.isEmpty();
    }

    public void registerAdRenderer(@NonNull AdRenderer adRenderer) {
        try {
            renderers.add(adRenderer);
        } catch (Exception e) {
            Logger.logException("AdRendererRegistry", "registerAdRenderer error:", e);
        }
    }

    @NonNull
    public Iterable<AdRenderer> getRendererIterable() {
        // Returns the live list, so renderers registered later also show up in an iterator taken
        // from it.
        return renderers;
    }
}
