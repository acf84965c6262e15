package p1;

import org.json.JSONObject;

/** Receives the values the payment page sends through valueCallBack. */
public interface H5Callback {
    void onValue(JSONObject value);
}
