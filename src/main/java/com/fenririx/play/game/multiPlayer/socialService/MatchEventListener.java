package com.fenririx.play.game.multiPlayer.socialService;

import com.fenririx.play.game.multiPlayer.MatchState;

import com.fenririx.nimlib.IMUserInfo;

import java.util.List;

/**
 * 匹配生命周期事件
 */
public interface MatchEventListener {

    /**
     * 匹配开始
     *
     * @param roomId 房间ID
     */
    void onMatchStarted(String roomId);

    /**
     * 玩家列表变化
     *
     * @param players 最新的玩家列表
     */
    void onPlayersUpdated(List<IMUserInfo> players);

    /**
     * 匹配倒计时
     *
     * @param remainingSeconds 剩余秒数
     */
    void onCountdown(int remainingSeconds);

    /**
     * 匹配取消
     */
    void onMatchCancelled();

    /**
     * 匹配失败
     *
     * @param reason 失败原因
     */
    void onMatchFailed(String reason);

    /**
     * 获取当前状态
     *
     * @return 当前MatchState值
     */
    MatchState getCurrentState();
}
