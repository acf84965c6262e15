/*
 * Holds one shared instance that builds request objects used as OkHttp event listener factories,
 * and starts the SDK through SdkManager. createDefaultRequest fixes four gamecenter paths as the
 * URL matcher with no traffic matcher. Each GameCenterRequest passes its matchers to
 * ApiMonitorEventListenerFactory and hands out a fresh ApiMonitorEventListener from each
 * createListener call.
 */
package app.network2;

import android.content.Context;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.monitor.ApiMonitorEventListener;
import app.monitor.ApiMonitorEventListenerFactory;
import app.sdk.SdkManager;
import okhttp3.EventListener;

public final class GameCenterApi {

    public static final GameCenterApi INSTANCE = new GameCenterApi();

    public final GameCenterRequest createDefaultRequest() {
        return createRequest(CollectionsKt.listOf(new String[]{
                "/gamecenter/interact/list",
                "/gamecenter/multiplayer/list",
                "/gamecenter/home/v4/list",
                "/gamecenter/app/config"
        }), null);
    }

    /**
     * 创建 GameCenter 接口级请求对象
     */
    public final GameCenterRequest createRequest(List<String> urlMatcher,
                                                  List<String> trafficMatcher) {
        return new GameCenterRequest(urlMatcher, trafficMatcher);
    }

    /**
     * 初始化 GameCenter 网络能力
     */
    public final void initialize(Context context) {
        SdkManager.getInstance().init(context, "", "", -1, "", null);
    }

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private GameCenterApi() {}

    /**
     * GameCenter 接口级请求包装类
     */
    public static final class GameCenterRequest extends ApiMonitorEventListenerFactory {

        public GameCenterRequest(List<String> urlMatcher,
                        List<String> trafficMatcher) {
            super(urlMatcher, trafficMatcher);
        }

        @Override
        public EventListener createListener() {
            // Returns a new listener on every call, so no listener state is shared between
            // invocations.
            return new ApiMonitorEventListener();
        }
    }
}
