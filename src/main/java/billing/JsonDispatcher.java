package billing;

import android.text.TextUtils;

import com.xiaomi.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import p1.H5Callback;

/** Reads the JSON that the billing service and the payment page hand back. */
public class JsonDispatcher {

    /** Adds the purchases of a JSON array, or of a single JSON object, to the list. */
    public static void parsePurchases(List<Purchase> list, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Purchase(array.getJSONObject(i).toString()));
                }
            } else {
                list.add(new Purchase(trimmed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Hands a value the page sent through valueCallBack to the callback. */
    public static void dispatch(String json, H5Callback callback) throws JSONException {
        callback.onValue(new JSONObject(json));
    }
}
