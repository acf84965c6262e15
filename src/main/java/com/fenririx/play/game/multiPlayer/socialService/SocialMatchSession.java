package com.fenririx.play.game.multiPlayer.socialService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 社交匹配会话
 */
public interface SocialMatchSession {

    /**
     * 会话是否就绪
     */
    boolean isReady();

    /**
     * 启动匹配流程
     */
    void startMatching();

    /**
     * 建立连接
     */
    void connect();

    /**
     * 连接是否已建立
     */
    boolean isConnected();

    /**
     * 取消正在进行中的匹配
     */
    void cancelMatching();

    /**
     * 释放资源
     */
    void release();

    /**
     * 发送请求并处理回调
     *
     * @param playType 请求的playType
     * @param callback 回调
     */
    void sendRequest(String playType, Function1<Boolean, Unit> callback);

    /**
     * 获取当前用户ID
     */
    String getUserId();

    /**
     * 获取当前房间ID
     */
    String getRoomId();

    /**
     * 获取会话令牌
     */
    String getSessionToken();

    /**
     * 默认实现：令牌默认为null，连接与就绪状态默认为true
     */
    abstract class Defaults {
        /**
         * Each helper ignores _this, so its answer never depends on session state. A session
         * delegating here reports ready and connected even before connect() is called.
         */
        public static String defaultSessionToken(SocialMatchSession _this) { return null; }
        public static boolean defaultIsConnected(SocialMatchSession _this) { return true; }
        public static boolean defaultIsReady(SocialMatchSession _this) { return true; }
    }
}
