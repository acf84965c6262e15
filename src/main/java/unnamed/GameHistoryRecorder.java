/*
 * Keeps two JSON lists in the private "glgm_history" preferences: games seen under "games" and
 * search queries under "searches". Each write reads the whole list, edits it and stores it back.
 * Every method is synchronized on the class, so two writers cannot lose each other's edits. flush
 * drops both lists.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.glgm.search.model.Search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's local history: games looked at (newest first, one entry per game, at most 100; the
 * type tells where: 4 game detail, 5 post, 6 article, 7 video) and search queries.
 */
public final class GameHistoryRecorder {
    static final Gson GSON = new Gson();

    /** One game seen, and where. */
    public static class Entry {
        public GameInfo game;
        public int type;
        public long time;
    }

    private GameHistoryRecorder() {
    }

    static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("glgm_history", Context.MODE_PRIVATE);
    }

    public static synchronized List<Entry> getGames() {
        List<Entry> list = GSON.fromJson(prefs().getString("games", "[]"), new TypeToken<List<Entry>>() { }.getType());
        // Gson returns null for a blank stored string, so callers get a list, never null.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Each game first drops any older entry with its id and then goes to the front, so the last
     * game of the input ends up newest: record([A, B]) over [A, C] yields [B, A, C]. Beyond 100
     * entries the oldest are cut.
     */
    public static synchronized void record(List<? extends GameInfo> games, int type) {
        List<Entry> list = getGames();
        for (GameInfo g : games) {
            for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
                if (it.next().game.getGameId() == g.getGameId()) it.remove();
            }
            Entry e = new Entry();
            e.game = g;
            e.type = type;
            e.time = System.currentTimeMillis();
            list.add(0, e);
        }
        while (list.size() > 100) list.remove(list.size() - 1);
        prefs().edit().putString("games", GSON.toJson(list)).apply();
    }

    public static synchronized void saveSearch(String query) {
        List<Search> list = querySearchHistory();
        for (Iterator<Search> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getContent().equals(query)) it.remove();
        }
        // A repeated query moves to the front instead of appearing twice; at most 20 are kept, and
        // the oldest are cut first.
        list.add(0, new Search(query, System.currentTimeMillis(), System.currentTimeMillis()));
        while (list.size() > 20) list.remove(list.size() - 1);
        prefs().edit().putString("searches", GSON.toJson(list)).apply();
    }

    public static synchronized List<Search> querySearchHistory() {
        List<Search> list = GSON.fromJson(prefs().getString("searches", "[]"), new TypeToken<List<Search>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Drops the whole history (another server means other games). */
    public static synchronized void flush() {
        prefs().edit().clear().apply();
    }
}
