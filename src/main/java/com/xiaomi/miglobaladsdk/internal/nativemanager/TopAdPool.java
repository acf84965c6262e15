/*
 * Holds up to capacity ads with their loaders, sorted by price from highest to lowest. offer puts
 * a new ad ahead of the first cheaper entry and rejects an ad object already held. When title
 * dedupe is on, it keeps only the higher-priced ad for each title. Entries past capacity are
 * trimmed from the cheap end, and getEntries returns the live list.
 */
package com.xiaomi.miglobaladsdk.internal.nativemanager;

import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.internal.loader.AdLoader;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.List;

public class TopAdPool {

    public static class PoolEntry {
        public final double price;
        public final INativeAd ad;
        public final AdLoader loader;

        private PoolEntry(double price, INativeAd ad, AdLoader loader) {
            this.price = price;
            this.ad = ad;
            this.loader = loader;
        }
    }

    private final int capacity;
    private final boolean dedupeByTitle;
    private final List<PoolEntry> entries;

    public TopAdPool(int capacity, boolean dedupeByTitle) {
        this.capacity = capacity;
        this.dedupeByTitle = dedupeByTitle;
        this.entries = new ArrayList<>(capacity);
    }

    boolean offer(double price, INativeAd ad, AdLoader loader) {
        if (capacity <= 0 || ad == null || loader == null) {
            return false;
        }

        int insertAt = entries.isEmpty() ? 0 : -1;
        PoolEntry duplicate = null;
        String adTitle = ad.getAdTitle();
        for (int i = 0; i < entries.size(); i++) {
            PoolEntry existing = entries.get(i);
            // The new ad goes before the first strictly cheaper entry, so ties land after the
            // existing ads.
            if (existing.price < price && insertAt == -1) {
                insertAt = i;
            }
            if (ad.equals(existing.ad)) {
                return false;
            }
            if (dedupeByTitle && adTitle != null && TextUtils.equals(adTitle, existing.ad.getAdTitle())) {
                // An existing ad with the same title and an equal or higher price wins.
                if (existing.price >= price) {
                    return false;
                }
                // 价格更高，记录相同标题的旧广告，稍后移除
                duplicate = existing;
            }
        }

        // 找到了重复项且价格更高，移除旧条目（准备替换）
        if (duplicate != null) {
            // The replaced ad is cheaper, so it sits at or after insertAt and removing it leaves
            // insertAt valid.
            entries.remove(duplicate);
        }

        // 池未满且没精确插入位时追加到末尾
        if (insertAt == -1 && entries.size() < capacity) {
            // When no entry is cheaper, the ad is appended only if the pool has room.
            insertAt = entries.size();
        }

        // 池已满，且新广告不比最低的好，放弃
        if (insertAt >= capacity || insertAt == -1) {
            return false;
        }

        entries.add(insertAt, new PoolEntry(price, ad, loader));
        // Example: capacity 2 holding [5, 3]; offering 4 inserts at index 1 to give [5, 4, 3],
        // then trims to [5, 4].
        int excess = entries.size() - capacity;
        for (int i = 0; i < excess; i++) {
            entries.remove(entries.size() - 1);
        }
        return true;
    }

    /** 池中尚未填满的空位数 */
    int remainingSlots() {
        return capacity - entries.size();
    }

    /**
     * 返回池中所有条目（按价格降序）
     */
    List<PoolEntry> getEntries() {
        // Returns the internal list itself, so changes made by the caller change the pool.
        return entries;
    }
}
