/*
 * Holds the head code, head message and data text of one JSON reply, and treats only code 200 as
 * success.
 */
package app.net;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    private int code;
    private String message;
    private String data;

    // Expects {"head":{"code":..,"msg":..},"data":..}
    public static ApiResponse parse(String json) throws JSONException {
        ApiResponse response = new ApiResponse();
        JSONObject root = new JSONObject(json);
        // Throws JSONException when head is absent. optInt and optString fall back to 0 and "", so
        // a head without a code fails isSuccess.
        JSONObject head = (JSONObject) root.get("head");
        int code = head.optInt("code");
        String message = head.optString("msg");
        // If data holds an object or array, it comes back as its JSON text.
        String data = root.optString("data");
        response.setCode(code);
        response.setMessage(message);
        response.setData(data);
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
