/*
 * Singleton that saves the most recently played game for a later continue-play prompt. record
 * turns a GameItem and a play duration into a ContinuePlayRecord and passes it to
 * ContinuePlayStore.saveLatestGame. A null game, or a game that fromGameItem rejects, is only
 * logged and nothing is saved.
 */
package com.fenririx.play.continueplay;

import app.continueplay.ContinuePlayStore;
import com.fenririx.Logger;
import com.fenririx.play.home.GameItem;

public final class ContinuePlayRecorder {
    /**
     * Only instance; the private constructor prevents others.
     */
    public static final ContinuePlayRecorder INSTANCE = new ContinuePlayRecorder();
    private ContinuePlayRecorder() {
    }

    public final void record(GameItem game, long duration) {
        if (game == null) {
            Logger.log("ContinuePlay", "Recorder: gameItem is null, skip");
            return;
        }

        // the exit timestamp is left to its default value
        ContinuePlayRecord record = ContinuePlayRecord.Companion.fromGameItem(game, duration);
        // fromGameItem can refuse a game. The log records its id, title, duration, whether it has
        // instant info, and both URLs, so the rejected input can be seen.
        if (record == null) {
            Logger.log("ContinuePlay",
                    "Recorder: fromGameItem returned null \u2014 docid=" + game.getDocid()
                            + ", title=" + game.getTitle()
                            + ", duration=" + duration
                            + ", instant=" + (game.getInstantInfo() != null)
                            + ", url=" + game.getUrl() + "/" + game.getOriginUrl());
            return;
        }

        Logger.log("ContinuePlay",
                "Recorder: saving \u2014 game=" + record.getGameName()
                        + ", id=" + record.getGameId()
                        + ", duration=" + record.getDuration()
                        + ", exit_ts=" + record.getExitTimestamp()
                        + ", url=" + record.getUrl());

        // Reached only with a non-null record; saving is left to the store.
        ContinuePlayStore.INSTANCE.saveLatestGame(record);
    }
}
