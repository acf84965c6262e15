/*
 * Singleton facade over the BoostGameDB DAO. Each call fetches the shared database, and every
 * Exception is caught and logged through Logger, so no failure reaches callers.
 */
package com.fenririx.tracker;

import com.fenririx.Logger;

import java.util.List;


public final class BoostGameMapRepository {
    public static final BoostGameMapRepository INSTANCE = new BoostGameMapRepository();

    /**
     * Failures are logged, not thrown.
     */
    public final void saveAll(List<BoostGameInfo> list) {
        try {
            BoostGameDB.Companion.getInstance().boostGameMapDao().insertAll(list);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Failures are logged, not thrown.
     */
    public final void clearAll() {
        try {
            BoostGameDB.Companion.getInstance().boostGameMapDao().deleteAll();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns null, not an empty list, when the lookup throws; a lookup that succeeds with no
     * matches returns an empty list.
     */
    public final List<BoostGameInfo> findByGameId(String gameId) {
        List<BoostGameInfo> queryByGameId = null;
        try {
            queryByGameId = BoostGameDB.Companion.getInstance().boostGameMapDao().queryByGameId(gameId);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return queryByGameId;
    }

    private BoostGameMapRepository() {}
}
