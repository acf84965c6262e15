package com.fenririx.tracker;

import com.fenririx.Logger;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Singleton. Every call blocks the calling thread on the database.
 */
public final class BoostGameMapRepository {
    public static final BoostGameMapRepository INSTANCE = new BoostGameMapRepository();

    /**
     * Failures are logged, not thrown; the result is always Unit.INSTANCE.
     */
    public final Object saveAll(List<BoostGameInfo> list, Continuation c) {
        try {
            BoostGameDB.Companion.getInstance().boostGameMapDao().insertAll(list);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Failures are logged, not thrown; the result is always Unit.INSTANCE.
     */
    public final Object clearAll(Continuation c) {
        try {
            BoostGameDB.Companion.getInstance().boostGameMapDao().deleteAll();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns null when the query throws. Otherwise it returns a list that may be empty.
     */
    public final Object findByGameId(String gameId, Continuation c) {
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
