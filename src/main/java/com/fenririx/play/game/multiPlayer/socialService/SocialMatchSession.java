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
    default boolean isReady() {
        return Defaults.defaultIsReady(this);
    }

    /**
     * 离开房间
     */
    void leaveRoom();

    /**
     * 建立连接
     */
    void connect();

    /**
     * 是否为匹配房间模式
     */
    default boolean isRoomMode() {
        return Defaults.defaultIsRoomMode(this);
    }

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
     * 上报附加信息
     */
    default String getExtra() {
        return null;
    }

    /**
     * 匹配失败的提示文案
     */
    String getFailReason();

    /**
     * 上报来源
     */
    default String getEventFrom() {
        return Defaults.defaultEventFrom(this);
    }

    /**
     * 默认实现：上报来源默认为null，房间模式与就绪状态默认为true
     */
    abstract class Defaults {
        /**
         * Each helper ignores session, so its answer never depends on session state. A session
         * delegating here reports ready and in room mode even before connect() is called.
         */
        public static String defaultEventFrom(SocialMatchSession session) { return null; }
        public static boolean defaultIsRoomMode(SocialMatchSession session) { return true; }
        public static boolean defaultIsReady(SocialMatchSession session) { return true; }
    }
}
