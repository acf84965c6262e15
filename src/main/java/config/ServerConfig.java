package config;

import android.content.Context;

import app.miui.AppContextHolder;

import com.xiaomi.glgm.R;

import java.util.function.Supplier;

/**
 * Where the app's API server is: a setting, the "host" entry of the preferences "server_config",
 * by default the string resource server_host (this machine).
 */
public final class ServerConfig {
    public static final Supplier<String> host = () -> {
        Context context = AppContextHolder.getContext();
        return context.getSharedPreferences("server_config", Context.MODE_PRIVATE)
                .getString("host", context.getString(R.string.server_host));
    };

    private ServerConfig() {
    }
}
