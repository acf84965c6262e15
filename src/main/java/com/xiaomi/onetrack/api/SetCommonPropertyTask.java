/*
 * Converts the given map to JSON, merges it with the common properties already stored under the
 * tracker's property key and stores the merged result. A stored value that fails to parse is
 * deleted, and the merge then goes ahead with null in its place.
 */
package com.xiaomi.onetrack.api;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PropertyStore;
import com.xiaomi.onetrack.util.PropertyUtil;

class SetCommonPropertyTask implements Runnable {
    final BaseOneTrack tracker;
    final Map properties;

    SetCommonPropertyTask(BaseOneTrack tracker, Map properties) {
        this.tracker = tracker;
        this.properties = properties;
    }

    @Override
    public void run() {
        try {
            JSONObject commonPropertiesJson = PropertyUtil.toJson(properties, true);

            String oldProperty = PropertyStore.get(tracker.getPropertyKey());
            // Stays null when nothing is stored or when the stored text does not parse.
            JSONObject json = null;
            if (!TextUtils.isEmpty(oldProperty)) {
                try {
                    json = new JSONObject(oldProperty);
                } catch (JSONException e) {
                    Logger.e("BaseOneTrackImp", "oldProperty convert to JSONObject failed: " + e.getMessage());
                    // The unparseable entry is dropped here; the put below then replaces it with
                    // the merged result.
                    PropertyStore.remove(tracker.getPropertyKey());
                }
            }

            // PropertyUtil.merge decides which side wins when both objects hold the same key.
            commonPropertiesJson = PropertyUtil.merge(commonPropertiesJson, json);
            PropertyStore.put(tracker.getPropertyKey(), commonPropertiesJson.toString());
        } catch (Exception e) {
            // A failure in toJson leaves the store untouched; a later failure may leave the
            // corrupt entry already deleted.
            Logger.e("BaseOneTrackImp", "setCommonProperty error: " + e.getMessage());
        }
    }
}
