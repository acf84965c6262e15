/*
 * Room data-access contract for table_boost_map: fetch rows matching a gameId, insert a batch of
 * BoostGameInfo rows, and delete every row.
 */
package com.fenririx.tracker;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BoostGameMapDao {
    @Query("select * from table_boost_map where gameId = :gameId")
    public List<BoostGameInfo> queryByGameId(String gameId);

    @Insert
    public void insertAll(List<BoostGameInfo> entities);

    @Query("delete from table_boost_map")
    public void deleteAll();
}
