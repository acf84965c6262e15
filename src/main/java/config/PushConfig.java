package config;

import android.content.Context;
import android.content.SharedPreferences;

/** The push module's stored settings: the FCM sender id and the device's current token. */
public class PushConfig {
    private static volatile PushConfig instance;
    private final SharedPreferences prefs;
    private final Context context;

    private PushConfig(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("push_config", Context.MODE_PRIVATE);
    }

    public static PushConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) instance = new PushConfig(context);
            }
        }
        return instance;
    }

    /** The sender id of the FCM project (string resource gcm_defaultSenderId), or "" if none. */
    public String getSenderId() {
        int id = context.getResources().getIdentifier("gcm_defaultSenderId", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public void setToken(String token) {
        prefs.edit().putString("token", token).apply();
    }
}
