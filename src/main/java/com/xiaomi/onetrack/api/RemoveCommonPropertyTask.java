/*
 * Removes one key from the JSON object of common properties stored under the tracker's property
 * key and writes the remaining object back.
 */
package com.xiaomi.onetrack.api;

import android.text.TextUtils;

import org.json.JSONObject;

import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PropertyStore;

class RemoveCommonPropertyTask implements Runnable {
    final BaseOneTrack tracker;
    final String propertyKey;

    RemoveCommonPropertyTask(BaseOneTrack tracker, String propertyKey) {
        this.tracker = tracker;
        this.propertyKey = propertyKey;
    }

    @Override
    public void run() {
        try {
            String oldProperty = PropertyStore.get(tracker.getPropertyKey());
            // Nothing is stored, so there is no key to remove and nothing is written.
            if (TextUtils.isEmpty(oldProperty)) return;

            JSONObject json = new JSONObject(oldProperty);
            // A key that is absent leaves the object unchanged, and it is still written back.
            json.remove(propertyKey);
            PropertyStore.put(tracker.getPropertyKey(), json.toString());
        } catch (Exception e) {
            Logger.e("BaseOneTrackImp", "removeCommonProperty error:" + e.getMessage());
            // If the stored text is not valid JSON or the write fails, the whole entry is deleted
            // rather than left as it was.
            PropertyStore.remove(tracker.getPropertyKey());
        }
    }
}
