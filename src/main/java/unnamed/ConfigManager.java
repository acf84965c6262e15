package unnamed;

import com.fenririx.Logger;
import com.xiaomi.glgm.base.http.beans.ClientConfig;

/** The client switches the server sets (ClientConfig), fetched once and kept for the process. */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private volatile ClientConfig config;

    public interface Callback {
        void onConfig(ClientConfig config);
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the switches anew and answers with them (on the main thread). */
    public void requestConfig(Callback callback) {
        requestConfig(callback, callback);
    }

    /** As requestConfig, but a failed request answers onFailed with the switches fetched before, or the defaults. */
    public void requestConfig(Callback callback, Callback onFailed) {
        ApiClient.request(ApiClient.get().create(GlgmApi.class).clientConfig(), r -> {
            if (r.getData() != null) config = r.getData();
            callback.onConfig(config != null ? config : new ClientConfig());
        }, e -> {
            Logger.warn("ConfigManager", "config failed: " + e);
            ClientConfig c = config;
            onFailed.onConfig(c != null ? c : new ClientConfig());
        });
    }

    /** Forgets the switches fetched, e.g. when another server was chosen. */
    public void clear() {
        config = null;
    }

    /** Answers with the switches fetched before, or fetches them. */
    public void getConfig(Callback callback) {
        ClientConfig c = config;
        if (c != null) callback.onConfig(c);
        else requestConfig(callback);
    }
}
