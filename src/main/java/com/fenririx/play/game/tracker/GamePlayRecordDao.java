package com.fenririx.play.game.tracker;

import java.util.List;

/**
 * Records are keyed by the string docid; getById returns null when absent.
 */
public interface GamePlayRecordDao {
    // 根据ID获取游戏玩法记录
    GamePlayRecord getById(String id);

    // 插入新记录（主键冲突时中止）
    void insert(GamePlayRecord record);

    // 更新现有记录
    void update(GamePlayRecord record);

    // 获取所有记录
    List<GamePlayRecord> getAll();

    // 删除指定记录
    void delete(GamePlayRecord record);

    // 删除所有记录
    void deleteAll();
}
