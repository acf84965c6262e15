/*
 * Assembles server API requests for a DataLoader subclass and routes them through
 * RequestObservables. Each request built by createRequest or createPathRequest gets the base URL
 * from the subclass and the sign and encrypt keys. It also gets the common device, locale and
 * network parameters from buildCommonParams, merged with the caller's own. The public load methods
 * only choose between the null-params and path variants of the DataLoader methods, which handle
 * threading and callback delivery. The source mask returned here lets both the local steps and the
 * network run.
 */
package app.data;

import android.os.Build;

import app.device.DeviceProfile;
import app.miui.AppContextHolder;
import app.network.ApiRequest;
import app.repository.RequestObservables;
import app.util3.LocaleUtil;
import app.util3.NetworkUtil;

import com.fenririx.CryptoUtil;
import com.fenririx.DeviceLevelUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class ApiDataLoader extends DataLoader {

    private final List callbacks = new ArrayList();

    /**
     * Built fresh on each call, so the timestamp is the moment the request is assembled, and the
     * locale, device and network values are read from static state at that same moment.
     */
    protected Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("version_code", String.valueOf(AppContextHolder.versionCode));
        params.put("server_code", "100");
        params.put("r", LocaleUtil.regionCode);
        params.put("pkg", AppContextHolder.getContext().getPackageName());
        params.put("lc", LocaleUtil.country);
        params.put("ins", "false");
        params.put("level", String.valueOf(DeviceProfile.getLevel()));
        params.put("pep", String.valueOf(DeviceLevelUtils.getPepValue()));
        params.put("version_name", AppContextHolder.versionName);
        params.put("n", NetworkUtil.getNetworkGeneration(AppContextHolder.getContext()));
        params.put("d", Build.DEVICE);
        params.put("l", LocaleUtil.language);
        params.put("v", android.os.Build.BRAND);
        params.put("tzone", TimeZone.getDefault().getID());
        return params;
    }


    protected String getAppId() {
        return null;
    }

    protected String getChannel() {
        return null;
    }

    protected String getSessionId() {
        return null;
    }

    /**
     * Caller values win on key clashes because they are put after the common ones: passing {"r":
     * "x"} replaces the region code. Null params yield the common map unchanged.
     */
    protected Map<String, String> mergeParams(Map<String, String> params) {
        HashMap<String, String> map = new HashMap<>(this.buildCommonParams());
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }

    public Disposable loadDefault(LoadCallback callback) {
        return this.loadAll(null, callback);
    }

    public Disposable loadAll(Map<String, String> params, LoadCallback callback) {
        return this.loadWithParams(params, callback);
    }

    public Disposable loadFromPath(String path, LoadCallback callback) {
        return this.loadPathWithParams(null, path, callback);
    }

    public Disposable loadFromPathAll(java.util.Map<String, String> params, String path, LoadCallback callback) {
        return this.loadPathWithParams(params, path, callback);
    }


    public abstract String getBaseUrl();

    /**
     * 62 is binary 111110, so it sets bits 2, 4, 8, 16 and 32. These include the bits DataLoader
     * checks for the db, local file, asset and network steps. DataLoader reads this value once,
     * during construction.
     */
    @Override
    public int getSourceMask() {
        return 62;
    }

    @Override
    public String getLocalPath() {
        return null;
    }

    @Override
    public String getAssetPath() {
        return null;
    }

    @Override
    protected String getLoaderName() {
        return null;
    }

    public String getSignKey() {
        return "YOUR_SIGN_KEY";
    }

    public String getEncryptKey() {
        return "YOUR_ENCRYPT_KEY";
    }

    /**
     * Delegates to CryptoUtil with the key from getEncryptKey, so a subclass changes the key by
     * overriding that method rather than this one.
     */
    @Override
    public String encrypt(String salt) {
        return CryptoUtil.encrypt(salt, this.getEncryptKey(), salt);
    }

    /**
     * 0b11100 is 28, the bits 4, 8 and 16. It tries the db, local file and asset steps in that
     * order. On the first result or error, it marks the data ready and runs the listeners if that
     * has not happened before.
     */
    public void refreshAll(LoadCallback callback) {
        loadAndNotify(0b11100, callback);
    }

    /**
     * Path requests from DataLoader.buildPathObservable arrive here; this loader is passed for
     * both trailing arguments.
     */
    @Override
    public Observable observeCache(ApiRequest request) {
        return RequestObservables.observeCache(request, this, this);
    }

    @Override
    public Observable observeNetwork(ApiRequest request) {
        // Plain parameter loads from buildNetworkObservable arrive here, with the same two
        // trailing arguments as observeCache.
        return RequestObservables.observeNetwork(request, this, this);
    }

    /**
     * Used by buildNetworkObservable. The channel, app id and session getters return null unless a
     * subclass overrides them, while mergeParams adds the common parameters to every request.
     */
    @Override
    protected ApiRequest createRequest(Map<String, String> params) {
        return new ApiRequest.ApiRequestBuilder(getBaseUrl()).setClientInfo(getChannel()).setAiInfo(getAppId())
                .setCiInfo(getSessionId()).addExtraParams(mergeParams(params)).setToken(getSignKey())
                .setSecret(getEncryptKey()).build();
    }

    @Override
    protected ApiRequest createPathRequest(Map<String, String> params, String path) {
        // Identical to createRequest apart from the body: the path argument carries the JSON body.
        return new ApiRequest.ApiRequestBuilder(getBaseUrl()).setClientInfo(getChannel()).setAiInfo(getAppId())
                .setCiInfo(getSessionId()).addExtraParams(mergeParams(params)).setToken(getSignKey())
                .setSecret(getEncryptKey()).setBody(path).build();
    }
}
