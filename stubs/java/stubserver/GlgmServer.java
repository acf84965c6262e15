// Stand-in for the older screens' API server (the /glgm/ paths of unnamed.GlgmApi), part of the
// game-center stand-in: posts, comments and replies, supports, game reviews and game details,
// messages, notices, notification plan, the client switches, the must-have page, albums and the new-user lottery,
// computed from data.json ("glgm" and the games) and from what clients sent in this run. The
// client sends the signed-in account as "uid"; writing needs one.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GlgmServer {
    static final int PAGE = 10;
    private static JsonObject data;
    /** Comments of each document (post docId, or game_<id> for a game's reviews), newest first. */
    private static final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    private static final Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** Who supports what ("docId/reviewId"), and the count before this run. */
    private static final Map<String, Set<String>> supporters = new HashMap<>();
    private static final Map<String, Integer> baseSupports = new HashMap<>();
    private static int nextId;
    /** The new-user lottery: the gift each player drew, the tasks each finished, gifts handed out. */
    private static final Map<String, JsonObject> drawn = new HashMap<>();
    private static final Map<String, JsonObject> tasksDone = new HashMap<>();
    /** The games each user follows, last followed first. */
    private static final Map<String, List<String>> favorites = new HashMap<>();
    /** The push device id each user's client sent last (the server would push to it). */
    private static final Map<String, String> pushIds = new HashMap<>();

    private GlgmServer() {
    }

    static synchronized void reset(JsonObject all) {
        data = all;
        comments.clear();
        posts.clear();
        supporters.clear();
        baseSupports.clear();
        drawn.clear();
        tasksDone.clear();
        favorites.clear();
        pushIds.clear();
        nextId = 1;
        JsonObject g = all.getAsJsonObject("glgm");
        for (JsonElement e : g.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            posts.put(str(p, "docId"), p);
            baseSupports.put(str(p, "docId") + "/" + str(p, "docId"), p.get("supports").getAsInt());
        }
        for (JsonElement e : g.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String doc = str(c, "docId");
            comments.computeIfAbsent(doc, k -> new ArrayList<>()).add(c);
            baseSupports.put(doc + "/" + str(c, "reviewId"), c.has("supports") ? c.get("supports").getAsInt() : 0);
        }
        for (List<JsonObject> list : comments.values()) list.sort(java.util.Comparator.comparingLong(c -> c.get("hoursAgo").getAsLong()));
    }

    static synchronized Object answer(String path, GameCenterServer.Req r) {
        String uid = r.p("uid") == null ? "" : r.p("uid");
        switch (path) {
            case "/glgm/post/detail": {
                JsonObject p = posts.get(r.p("docId"));
                if (p == null) throw new GameCenterServer.Fail(404, "no such post");
                JsonObject out = new JsonObject();
                out.add("post", post(p, uid));
                out.add("comments", commentPage(str(p, "docId"), 1, uid));
                return out;
            }
            case "/glgm/comment/list":
                return commentPage(r.p("docId"), r.i("page", 1), uid);
            case "/glgm/comment/replies": {
                JsonObject c = find(r.p("docId"), r.p("reviewId"));
                if (c == null) throw new GameCenterServer.Fail(404, "no such comment");
                List<JsonObject> replies = new ArrayList<>();
                for (JsonElement e : c.getAsJsonArray("replies")) replies.add(e.getAsJsonObject());
                int page = r.i("page", 1);
                JsonObject out = new JsonObject();
                out.add("review", comment(r.p("docId"), c, uid));
                out.add("recent", page(replies, page, r.p("docId"), uid));
                out.addProperty("count", replies.size());
                out.addProperty("hasMore", page * PAGE < replies.size());
                return out;
            }
            case "/glgm/comment/reply": {
                String doc = r.p("docId"), review = r.p("reviewId");
                JsonObject c = new JsonObject();
                c.addProperty("reviewId", "n" + nextId++);
                c.addProperty("author", signedIn(uid));
                c.addProperty("text", r.p("content"));
                c.addProperty("hoursAgo", 0);
                if (review == null || review.isEmpty()) {
                    c.add("replies", new JsonArray());
                    comments.computeIfAbsent(doc, k -> new ArrayList<>()).add(0, c);
                } else {
                    JsonObject parent = find(doc, review);
                    if (parent == null) throw new GameCenterServer.Fail(404, "no such comment");
                    JsonObject target = r.p("targetId") == null ? null : reply(parent, r.p("targetId"));
                    if (target != null) c.addProperty("to", str(target, "author"));
                    parent.getAsJsonArray("replies").add(c);
                }
                return comment(doc, c, uid);
            }
            case "/glgm/comment/add": {
                String doc = "game_" + gameKey(r.i("gameId", 0));
                JsonObject c = new JsonObject();
                c.addProperty("reviewId", "n" + nextId++);
                c.addProperty("author", signedIn(uid));
                c.addProperty("text", r.p("content"));
                c.addProperty("score", Math.max(1, Math.min(5, r.i("rating", 5))));
                c.addProperty("hoursAgo", 0);
                c.add("replies", new JsonArray());
                comments.computeIfAbsent(doc, k -> new ArrayList<>()).add(0, c);
                return comment(doc, c, uid);
            }
            case "/glgm/comment/delete": {
                String doc = r.p("docId"), id = r.p("reviewId");
                for (JsonObject c : comments.getOrDefault(doc, List.of())) {
                    if (id.equals(str(c, "reviewId"))) {
                        mine(c, uid);
                        comments.get(doc).remove(c);
                        return true;
                    }
                    JsonArray replies = c.getAsJsonArray("replies");
                    for (int i = 0; i < replies.size(); i++) {
                        if (id.equals(str(replies.get(i).getAsJsonObject(), "reviewId"))) {
                            mine(replies.get(i).getAsJsonObject(), uid);
                            replies.remove(i);
                            return true;
                        }
                    }
                }
                return false;
            }
            case "/glgm/support": {
                String key = r.p("docId") + "/" + r.p("reviewId");
                Set<String> who = supporters.computeIfAbsent(key, k -> new HashSet<>());
                if (Boolean.parseBoolean(r.p("support"))) who.add(signedIn(uid));
                else who.remove(signedIn(uid));
                return supports(key);
            }
            case "/glgm/message/replies":
                return messages(signedIn(uid), r.i("type", 0), r.p("endMark"));
            case "/glgm/message/notices": {
                long since = Long.parseLong(r.p("since") == null ? "0" : r.p("since"));
                long now = System.currentTimeMillis();
                JsonArray list = new JsonArray();
                List<JsonObject> notices = new ArrayList<>();
                for (JsonElement e : data.getAsJsonObject("glgm").getAsJsonArray("notices")) notices.add(e.getAsJsonObject().deepCopy());
                notices.sort(java.util.Comparator.comparingLong(n -> n.get("hoursAgo").getAsLong()));
                for (JsonObject n : notices) {
                    n.addProperty("time", now - n.get("hoursAgo").getAsLong() * 3_600_000L);
                    if (n.get("time").getAsLong() > since) list.add(n);
                }
                JsonObject out = new JsonObject();
                out.add("notices", list);
                out.addProperty("count", list.size());
                out.addProperty("time", now);
                return out;
            }
            case "/glgm/notification/config": {
                JsonObject out = new JsonObject();
                out.add("groups", data.getAsJsonObject("glgm").get("notificationGroups"));
                return out;
            }
            case "/glgm/push/register":
                pushIds.put(uid, r.p("regId"));
                return new JsonObject();
            case "/glgm/client/config":
                return data.getAsJsonObject("glgm").get("clientConfig");
            case "/glgm/nile/detail":
            case "/glgm/nile/remain":
                return nile(r.p("identifier"), uid);
            case "/glgm/nile/draw": {
                // One gift a signed-in player, while gifts are left; the gifts take turns.
                JsonObject nile = nile(r.p("identifier"), uid);
                JsonObject cfg = data.getAsJsonObject("glgm").getAsJsonObject("nile");
                if (!uid.isEmpty() && !drawn.containsKey(uid) && nile.getAsJsonObject("userVars").get("activityLotteryRemainCnt").getAsInt() > 0) {
                    JsonArray gifts = cfg.getAsJsonArray("lotteries");
                    JsonObject gift = gifts.get(drawn.size() % gifts.size()).getAsJsonObject();
                    JsonObject game = game(str(gift, "game"));
                    JsonObject app = new JsonObject();
                    app.addProperty("appId", str(gift, "game"));
                    app.addProperty("name", str(game, "displayName"));
                    app.addProperty("packageName", str(game, "packageName"));
                    app.addProperty("versionCode", "1");
                    JsonObject lottery = new JsonObject();
                    lottery.add("app", app);
                    lottery.addProperty("icon", str(gift, "icon"));
                    lottery.addProperty("lotteryName", str(gift, "lotteryName"));
                    lottery.addProperty("detail", str(gift, "detail"));
                    lottery.addProperty("couponCode", str(gift, "code") + (1000 + drawn.size()));
                    lottery.addProperty("webViewUrl", "market://details?id=" + str(game, "packageName"));
                    drawn.put(uid, lottery);
                    nile = nile(r.p("identifier"), uid);
                }
                return nile;
            }
            case "/glgm/nile/task/complete": {
                if (uid.isEmpty()) throw new GameCenterServer.Fail(401, "sign in first");
                nile(r.p("identifier"), uid);
                tasksDone.computeIfAbsent(uid, k -> new JsonObject()).addProperty(r.p("taskType"), "1");
                return nile(r.p("identifier"), uid).get("userVars");
            }
            case "/glgm/musthave": {
                // One album for each of the first three categories: its three most played games,
                // the first of them selected.
                JsonObject out = new JsonObject();
                out.addProperty("urlPrefix", "{host}/img/");
                out.addProperty("showApkSize", true);
                out.addProperty("showApkScore", true);
                out.addProperty("background", "musthave_cover.png");
                JsonArray albums = new JsonArray();
                for (JsonElement l : data.getAsJsonArray("labels")) {
                    if (albums.size() == 3) break;
                    List<JsonObject> games = labelGames(str(l.getAsJsonObject(), "cid"));
                    JsonObject album = new JsonObject();
                    album.addProperty("displayName", str(l.getAsJsonObject(), "title"));
                    JsonArray list = new JsonArray();
                    for (JsonObject g : games.subList(0, Math.min(3, games.size()))) {
                        JsonObject game = game(str(g, "id"));
                        game.addProperty("defaultSelected", list.size() == 0);
                        list.add(game);
                    }
                    album.add("games", list);
                    albums.add(album);
                }
                out.add("gameAlbums", albums);
                return out;
            }
            case "/glgm/update/check": {
                // The newest version when it is newer than the client's; forced below "forceBelow".
                JsonObject u = data.getAsJsonObject("glgm").getAsJsonObject("update").deepCopy();
                long client = Long.parseLong(r.p("versionCode") == null ? "0" : r.p("versionCode"));
                if (client >= u.get("versionCode").getAsLong()) return new JsonObject();
                u.addProperty("force", client < u.remove("forceBelow").getAsLong());
                return u;
            }
            case "/glgm/article": {
                for (JsonElement e : data.getAsJsonObject("glgm").getAsJsonArray("articles")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!str(a, "docId").equals(r.p("docId"))) continue;
                    JsonObject out = new JsonObject();
                    out.addProperty("title", str(a, "title"));
                    out.addProperty("cardFontColor", str(a, "cardFontColor"));
                    out.addProperty("onlineTime", System.currentTimeMillis() - a.get("hoursAgo").getAsLong() * 3_600_000L);
                    JsonArray games = new JsonArray();
                    games.add(game(str(a, "game")));
                    out.add("games", games);
                    out.add("content", document(a));
                    return out;
                }
                throw new GameCenterServer.Fail(404, "no such article");
            }
            case "/glgm/album": {
                // An album is a label's games, most played first; its comments hang on the document album_<label>.
                for (JsonElement l : data.getAsJsonArray("labels")) {
                    String cid = str(l.getAsJsonObject(), "cid");
                    if (!cid.equals(r.p("id"))) continue;
                    JsonObject out = new JsonObject();
                    out.addProperty("displayName", str(l.getAsJsonObject(), "title"));
                    out.addProperty("docId", "album_" + cid);
                    out.addProperty("urlPrefix", "{host}/img/");
                    out.addProperty("background", "album_" + cid + ".png");
                    JsonArray games = new JsonArray();
                    for (JsonObject g : labelGames(cid)) games.add(game(str(g, "id")));
                    out.add("games", games);
                    return out;
                }
                throw new GameCenterServer.Fail(404, "no such album");
            }
            case "/glgm/game/detail": {
                JsonObject game = game(gameKey(r.i("gameId", 0)));
                game.addProperty("favorite", favorites.getOrDefault(uid, List.of()).contains(gameKey(r.i("gameId", 0))));
                return game;
            }
            case "/glgm/tab/config": {
                // The extra video tab as data.json sets it ("glgm"."videoTab"), off when it sets none.
                JsonObject g = data.getAsJsonObject("glgm");
                if (g.has("videoTab")) return g.get("videoTab");
                JsonObject off = new JsonObject();
                off.addProperty("active", false);
                return off;
            }
            case "/glgm/videos": {
                // The posts that carry a video ("video": its key), newest first, with their game.
                List<JsonObject> all = newestPosts();
                List<JsonObject> videos = new ArrayList<>();
                for (JsonObject p : all) {
                    if (!p.has("video")) continue;
                    String key = str(p, "docId");
                    JsonObject v = new JsonObject();
                    v.addProperty("id", key);
                    v.addProperty("title", str(p, "title"));
                    v.addProperty("content", p.getAsJsonArray("text").get(0).getAsString());
                    v.addProperty("videoKey", str(p, "video"));
                    v.addProperty("supportNum", supports(key + "/" + key));
                    v.addProperty("support", supporters.getOrDefault(key + "/" + key, Set.of()).contains(uid));
                    v.addProperty("count", comments.getOrDefault(key, List.of()).size());
                    v.addProperty("view", String.valueOf(p.get("views").getAsInt()));
                    if (p.has("game")) {
                        JsonObject g = game(str(p, "game"));
                        v.addProperty("gameName", str(g, "displayName"));
                        v.addProperty("gamePackage", str(g, "packageName"));
                        v.addProperty("gameCategory", str(g, "categoryName"));
                    }
                    videos.add(v);
                }
                return listPage(videos, r.i("page", 1));
            }
            case "/glgm/categories": {
                JsonArray out = new JsonArray();
                for (JsonElement l : data.getAsJsonArray("labels")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", str(l.getAsJsonObject(), "cid"));
                    c.addProperty("name", str(l.getAsJsonObject(), "title"));
                    c.addProperty("urlPrefix", "{host}/img/");
                    c.addProperty("icon", str(l.getAsJsonObject(), "cid") + ".png");
                    out.add(c);
                }
                return out;
            }
            case "/glgm/feed/header": {
                // The banner data.json sets ("glgm"."feedHeader"); none otherwise.
                JsonObject g = data.getAsJsonObject("glgm");
                if (g.has("feedHeader")) return g.get("feedHeader");
                JsonObject none = new JsonObject();
                none.addProperty("show", false);
                return none;
            }
            case "/glgm/feed": {
                // The family page: a card for each post, newest first. Otherwise game cards, most
                // played first: all games, a category's or zone's, or the games sharing a label
                // with one game; the whole feed opens with the local ranking.
                List<JsonObject> cards = new ArrayList<>();
                if ("featureTypeFamily".equals(r.p("featureType"))) {
                    List<JsonObject> all = newestPosts();
                    for (JsonObject p : all) cards.add(postCard(p, uid));
                    return listPage(cards, r.i("page", 1));
                }
                String label = r.p("categoryId") != null && !r.p("categoryId").isEmpty() ? r.p("categoryId") : r.p("zoneId");
                JsonArray like = r.p("gameId") == null || r.p("gameId").isEmpty() ? null : gameById(gameKey(Integer.parseInt(r.p("gameId")))).getAsJsonArray("labels");
                List<JsonObject> games = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("games")) {
                    JsonObject g = e.getAsJsonObject();
                    JsonArray labels = g.getAsJsonArray("labels");
                    boolean shares = false;
                    if (like != null) for (JsonElement l : like) shares |= labels.contains(l);
                    if ((label == null || label.isEmpty() || labels.contains(new com.google.gson.JsonPrimitive(label)))
                            && (like == null || shares && number(str(g, "id")) != Integer.parseInt(r.p("gameId")))) games.add(g);
                }
                games.sort((x, y) -> y.get("plays").getAsInt() - x.get("plays").getAsInt());
                if ((label == null || label.isEmpty()) && like == null) {
                    JsonObject rank = new JsonObject();
                    rank.addProperty("recommendType", 11);
                    rank.addProperty("referTitle", "Most played");
                    rank.addProperty("categoryName", "Rankings");
                    rank.addProperty("referId", "");
                    JsonArray top = new JsonArray();
                    for (JsonObject g : games.subList(0, Math.min(5, games.size()))) top.add(game(str(g, "id")));
                    rank.add("games", top);
                    cards.add(rank);
                    // The new-user lottery's card (the client drops it once no gifts are left).
                    JsonObject nile = data.getAsJsonObject("glgm").getAsJsonObject("nile"), info = new JsonObject(), card = new JsonObject();
                    String lottery = "games://com.xiaomi.glgm/main?page=NewUserTask&identifier=" + str(nile, "identifier");
                    info.addProperty("identifier", str(nile, "identifier"));
                    info.addProperty("activityUrl", lottery);
                    info.addProperty("activityBackground", str(nile, "background"));
                    info.addProperty("activityPopupBackground", str(nile, "background"));
                    info.addProperty("activityPopupImage", str(nile, "popupImage"));
                    info.addProperty("activityIsOpen", true);
                    info.addProperty("activityLotteryRemainCnt", nile.get("prizes").getAsInt() - drawn.size());
                    card.addProperty("recommendType", 18);
                    card.addProperty("urlPrefix", "{host}/img/");
                    card.add("activityInfo", info);
                    cards.add(card);
                    // Then a banner of the albums (labels), four zones, the hot searches, the first label's games, the
                    // articles, the newest post, the posts' pictures, entries to the must-have page and the lottery.
                    JsonObject banner = row(14, ""), zones = row(13, "Zones"), hot = row(16, "Hot searches"), album = row(4, "");
                    JsonObject pics = row(15, "From the forum"), entries = row(17, "For you");
                    JsonArray rotations = new JsonArray(), zoneList = new JsonArray(), words = new JsonArray(), picList = new JsonArray(), entryList = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("labels")) {
                        String cid = str(e.getAsJsonObject(), "cid"), title = str(e.getAsJsonObject(), "title");
                        rotations.add(rotation("album_" + cid + ".png", 0, "games://com.xiaomi.glgm/main?page=AlbumDetail&id=" + cid, title));
                        if (zoneList.size() == 4) continue;
                        JsonObject z = new JsonObject();
                        z.addProperty("rank", zoneList.size());
                        z.addProperty("name", title);
                        z.addProperty("icon", cid + ".png");
                        z.addProperty("color", "FFFFFF");
                        z.addProperty("url", "games://com.xiaomi.glgm/main?page=ZoneDetail&zoneId=" + cid);
                        z.addProperty("textColorType", 0);
                        zoneList.add(z);
                    }
                    banner.add("rotations", rotations);
                    zones.add("zones", zoneList);
                    for (JsonObject g : games.subList(0, Math.min(5, games.size()))) {
                        JsonObject w = new JsonObject();
                        w.addProperty("queryWords", str(g, "title"));
                        words.add(w);
                    }
                    hot.add("hotQuery", words);
                    JsonObject first = data.getAsJsonArray("labels").get(0).getAsJsonObject();
                    album.addProperty("referTitle", str(first, "title"));
                    JsonArray albumGames = new JsonArray();
                    for (JsonObject g : labelGames(str(first, "cid"))) albumGames.add(game(str(g, "id")));
                    album.add("games", albumGames);
                    cards.add(banner);
                    cards.add(zones);
                    cards.add(hot);
                    cards.add(album);
                    for (JsonElement e : data.getAsJsonObject("glgm").getAsJsonArray("articles")) {
                        JsonObject a = e.getAsJsonObject(), c = game(str(a, "game"));
                        c.addProperty("recommendType", 3);
                        c.addProperty("actionType", "1");
                        c.addProperty("referId", str(a, "docId"));
                        c.addProperty("referTitle", str(a, "title"));
                        c.addProperty("description", str(a, "title"));
                        c.addProperty("cardFontColor", str(a, "cardFontColor"));
                        c.addProperty("onlineTime", System.currentTimeMillis() - a.get("hoursAgo").getAsLong() * 3_600_000L);
                        if (a.has("image")) c.addProperty("coverPicUrl", "{host}/img/" + str(a, "image"));
                        cards.add(c);
                    }
                    List<JsonObject> all = newestPosts();
                    if (!all.isEmpty()) cards.add(postCard(all.get(0), uid));
                    for (JsonObject p : all) {
                        String doc = str(p, "docId");
                        picList.add(rotation(p.has("image") ? str(p, "image") : doc + ".png", 1, "games://com.xiaomi.glgm/postDetail?postId=" + doc + "&docId=" + doc, str(p, "title")));
                    }
                    pics.add("rotations", picList);
                    cards.add(pics);
                    entryList.add(rotation("entry_musthave.png", 0, "games://com.xiaomi.glgm/main?page=MustHave", "Must-have games"));
                    entryList.add(rotation(str(nile, "background"), 0, lottery, str(nile, "activityTitle")));
                    entries.add("rotations", entryList);
                    cards.add(entries);
                }
                for (JsonObject g : games) {
                    JsonObject c = game(str(g, "id"));
                    c.addProperty("recommendType", 0);
                    cards.add(c);
                }
                return listPage(cards, r.i("page", 1));
            }
            case "/glgm/posts": {
                // Newest first; favorite: only the posts about games the user follows.
                List<String> follows = favorites.getOrDefault(uid, List.of());
                List<JsonObject> all = newestPosts();
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject p : all) {
                    if (!"true".equals(r.p("favorite")) || follows.contains(str(p, "game"))) shown.add(post(p, uid));
                }
                JsonObject page = listPage(shown, r.i("page", 1)), out = new JsonObject();
                out.add("posts", page.get("list"));
                out.add("hasMore", page.get("hasMore"));
                return out;
            }
            case "/glgm/my/games": {
                // The games the user wrote about: their posts' games, then the games they reviewed.
                List<JsonObject> mine = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                for (JsonObject p : posts.values()) {
                    if (str(p, "author").equals(uid) && p.has("game") && seen.add(str(p, "game"))) mine.add(game(str(p, "game")));
                }
                for (Map.Entry<String, List<JsonObject>> doc : comments.entrySet()) {
                    if (!doc.getKey().startsWith("game_")) continue;
                    String key = doc.getKey().substring(5);
                    for (JsonObject c : doc.getValue()) if (str(c, "author").equals(uid) && seen.add(key)) mine.add(game(key));
                }
                return listPage(mine, r.i("page", 1));
            }
            case "/glgm/favorites": {
                List<JsonObject> games = new ArrayList<>();
                for (String key : favorites.getOrDefault(uid, List.of())) games.add(game(key));
                return listPage(games, r.i("page", 1));
            }
            case "/glgm/favorite": {
                List<String> mine = favorites.computeIfAbsent(signedIn(uid), k -> new ArrayList<>());
                String key = gameKey(r.i("gameId", 0));
                gameById(key);
                mine.remove(key);
                if ("true".equals(r.p("favorite"))) mine.add(0, key);
                return mine.contains(key);
            }
            case "/glgm/rank": {
                // "local": most played first; "global": best rated first; only the category's games when one is given.
                String by = "global".equals(r.p("type")) ? "rating" : "plays", cid = r.p("categoryId");
                List<JsonObject> games = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("games")) {
                    JsonObject g = e.getAsJsonObject();
                    if (cid == null || cid.isEmpty() || g.getAsJsonArray("labels").contains(new com.google.gson.JsonPrimitive(cid))) games.add(g);
                }
                games.sort((x, y) -> Float.compare(y.get(by).getAsFloat(), x.get(by).getAsFloat()));
                List<JsonObject> ranked = new ArrayList<>();
                for (JsonObject g : games) ranked.add(game(str(g, "id")));
                return listPage(ranked, r.i("page", 1));
            }
            case "/glgm/game/reviews":
                return commentPage("game_" + gameKey(r.i("gameId", 0)), r.i("page", 1), uid);
            case "/glgm/game/review/mine": {
                String doc = "game_" + gameKey(r.i("gameId", 0));
                JsonObject out = new JsonObject();
                for (JsonObject c : comments.getOrDefault(doc, List.of())) {
                    if (uid.isEmpty() || !str(c, "author").equals(uid)) continue;
                    out.add("review", comment(doc, c, uid));
                    out.addProperty("count", c.getAsJsonArray("replies").size());
                    break;
                }
                return out;
            }
            case "/glgm/game/posts": {
                List<JsonObject> all = newestPosts();
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject p : all) {
                    if (str(p, "game").equals(gameKey(r.i("gameId", 0)))) shown.add(post(p, uid));
                }
                JsonObject page = listPage(shown, r.i("page", 1)), out = new JsonObject();
                out.add("recent", page.get("list"));
                out.add("hasMore", page.get("hasMore"));
                return out;
            }
            case "/glgm/game/score": {
                // The average of the stars the game's reviews give.
                float sum = 0;
                int count = 0;
                for (JsonObject c : comments.getOrDefault("game_" + gameKey(r.i("gameId", 0)), List.of())) {
                    if (c.has("score")) {
                        sum += c.get("score").getAsInt();
                        count++;
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("average", count == 0 ? 0 : sum / count);
                out.addProperty("count", count);
                return out;
            }
            case "/glgm/search/game": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("games")) {
                    if (matches(str(e.getAsJsonObject(), "title"), r.p("keywords"))) found.add(game(str(e.getAsJsonObject(), "id")));
                }
                return listPage(found, r.i("page", 1));
            }
            case "/glgm/search/post": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject p : posts.values()) {
                    if (!matches(str(p, "title"), r.p("keywords"))) continue;
                    JsonObject o = post(p, uid);
                    if (o.has("gameIcon")) o.addProperty("gameIcon", "{host}/img/" + str(o, "gameIcon"));
                    found.add(o);
                }
                return listPage(found, r.i("page", 1));
            }
            case "/glgm/search/suggest": {
                // The game names that hold the term, at most five.
                JsonArray words = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("games")) {
                    String title = str(e.getAsJsonObject(), "title");
                    if (words.size() < 5 && matches(title, r.p("keyword"))) {
                        JsonObject w = new JsonObject();
                        w.addProperty("word", title);
                        words.add(w);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("suggestGames", new JsonArray());
                out.add("suggestWords", words);
                return out;
            }
            default:
                throw new GameCenterServer.Fail(404, "no such path " + path);
        }
    }

    /**
     * What others did to the user's posts and comments, newest first: their comments and replies
     * (type 0), or their supports in this run (type 1). endMark is the index the next page starts at.
     */
    static JsonObject messages(String uid, int type, String endMark) {
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> doc : comments.entrySet()) {
            JsonObject post = posts.get(doc.getKey());
            boolean myPost = post != null && str(post, "author").equals(uid);
            for (JsonObject c : doc.getValue()) {
                if (type == 0 && myPost && !str(c, "author").equals(uid)) items.add(message(doc.getKey(), c, str(post, "title"), 1));
                for (JsonElement e : c.getAsJsonArray("replies")) {
                    JsonObject reply = e.getAsJsonObject();
                    boolean toMe = str(reply, "to").equals(uid) || (!reply.has("to") && str(c, "author").equals(uid));
                    if (type == 0 && toMe && !str(reply, "author").equals(uid)) {
                        JsonObject m = message(doc.getKey(), reply, str(c, "text"), 0);
                        m.addProperty("repliedOrSupportedPId", str(c, "reviewId"));
                        items.add(m);
                    }
                }
                if (type == 1 && str(c, "author").equals(uid)) {
                    for (String who : supporters.getOrDefault(doc.getKey() + "/" + str(c, "reviewId"), Set.of())) {
                        JsonObject like = new JsonObject();
                        like.addProperty("author", who);
                        like.addProperty("reviewId", str(c, "reviewId"));
                        like.addProperty("text", "");
                        like.addProperty("hoursAgo", 0);
                        items.add(message(doc.getKey(), like, str(c, "text"), 0));
                    }
                }
            }
        }
        items.sort(java.util.Comparator.comparingLong(m -> -m.get("createTime").getAsLong()));
        int from = endMark == null || endMark.isEmpty() ? 0 : Integer.parseInt(endMark);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + PAGE); i++) list.add(items.get(i));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("endMark", String.valueOf(from + list.size()));
        out.addProperty("hasMore", from + PAGE < items.size());
        return out;
    }

    /** docType 0: about a comment (opens its replies), 1: about a post. */
    static JsonObject message(String doc, JsonObject c, String quote, int docType) {
        JsonObject m = new JsonObject();
        m.addProperty("docId", doc);
        m.addProperty("docType", docType);
        m.addProperty("repliedOrSupportedPId", str(c, "reviewId"));
        m.addProperty("senderName", name(str(c, "author")));
        m.addProperty("senderHeadUrl", str(c, "author") + ".png");
        m.addProperty("urlPrefix", "{host}/img/");
        m.addProperty("senderDocuments", str(c, "text"));
        m.addProperty("receiverDocuments", quote);
        m.addProperty("createTime", System.currentTimeMillis() - c.get("hoursAgo").getAsLong() * 3_600_000L);
        if (doc.startsWith("game_")) m.addProperty("gameId", number(doc.substring(5)));
        return m;
    }

    /** The title holds one of the comma-separated keywords (any case). */
    static boolean matches(String title, String keywords) {
        for (String k : (keywords == null ? "" : keywords).split(",")) {
            if (!k.isBlank() && title.toLowerCase().contains(k.trim().toLowerCase())) return true;
        }
        return false;
    }

    static JsonObject listPage(List<JsonObject> all, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) list.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("page", page);
        out.addProperty("hasMore", page * PAGE < all.size());
        return out;
    }

    static String signedIn(String uid) {
        if (uid.isEmpty()) throw new GameCenterServer.Fail(401, "sign in first");
        return uid;
    }

    static void mine(JsonObject c, String uid) {
        if (!str(c, "author").equals(uid)) throw new GameCenterServer.Fail(403, "not yours");
    }

    static int supports(String key) {
        return baseSupports.getOrDefault(key, 0) + supporters.getOrDefault(key, Set.of()).size();
    }

    static JsonObject find(String doc, String reviewId) {
        for (JsonObject c : comments.getOrDefault(doc, List.of())) if (str(c, "reviewId").equals(reviewId)) return c;
        return null;
    }

    static JsonObject reply(JsonObject parent, String reviewId) {
        for (JsonElement e : parent.getAsJsonArray("replies")) if (str(e.getAsJsonObject(), "reviewId").equals(reviewId)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject commentPage(String doc, int page, String uid) {
        List<JsonObject> all = comments.getOrDefault(doc, List.of());
        JsonObject out = new JsonObject();
        out.add("recent", page(all, page, doc, uid));
        out.addProperty("count", all.size());
        out.addProperty("hasMore", page * PAGE < all.size());
        return out;
    }

    static JsonArray page(List<JsonObject> items, int page, String doc, String uid) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(items.size(), page * PAGE); i++) out.add(comment(doc, items.get(i), uid));
        return out;
    }

    /** A comment as the app's Comment bean reads it. */
    static JsonObject comment(String doc, JsonObject c, String uid) {
        String key = doc + "/" + str(c, "reviewId");
        JsonObject o = new JsonObject();
        o.addProperty("docId", doc);
        o.addProperty("reviewId", str(c, "reviewId"));
        o.addProperty("documents", str(c, "text"));
        o.addProperty("name", name(str(c, "author")));
        o.addProperty("icon", str(c, "author") + ".png");
        o.addProperty("urlPrefix", "{host}/img/");
        o.addProperty("time", System.currentTimeMillis() - c.get("hoursAgo").getAsLong() * 3_600_000L);
        o.addProperty("score", c.has("score") ? c.get("score").getAsInt() : 0);
        o.addProperty("count", c.has("replies") ? c.getAsJsonArray("replies").size() : 0);
        o.addProperty("supportNum", supports(key));
        o.addProperty("support", supporters.getOrDefault(key, Set.of()).contains(uid));
        o.addProperty("ownComment", str(c, "author").equals(uid));
        if (c.has("to")) {
            JsonObject to = new JsonObject();
            to.addProperty("name", name(str(c, "to")));
            o.add("sourceUser", to);
        }
        return o;
    }

    /** A post as the app's Post bean reads it: its text and image as a document of blocks. */
    static JsonObject post(JsonObject p, String uid) {
        String doc = str(p, "docId"), key = doc + "/" + doc;
        JsonObject o = new JsonObject();
        o.addProperty("docId", doc);
        o.addProperty("reviewId", doc);
        o.addProperty("title", str(p, "title"));
        o.addProperty("name", name(str(p, "author")));
        o.addProperty("icon", str(p, "author") + ".png");
        o.addProperty("urlPrefix", "{host}/img/");
        o.addProperty("time", System.currentTimeMillis() - p.get("hoursAgo").getAsLong() * 3_600_000L);
        o.addProperty("view", String.valueOf(p.get("views").getAsInt()));
        o.addProperty("count", comments.getOrDefault(doc, List.of()).size());
        o.addProperty("supportNum", supports(key));
        o.addProperty("support", supporters.getOrDefault(key, Set.of()).contains(uid));
        if (p.has("game")) {
            JsonObject g = gameById(str(p, "game"));
            o.addProperty("gameId", number(str(p, "game")));
            o.addProperty("gameName", str(g, "title"));
            o.addProperty("gameIcon", str(p, "game") + ".png");
            o.addProperty("gamePackageName", pkg(g));
        }
        o.add("documents", document(p));
        return o;
    }

    /** The text and image of a post or article as a document of blocks. */
    static JsonObject document(JsonObject p) {
        JsonArray blocks = new JsonArray();
        JsonObject entities = new JsonObject();
        for (JsonElement t : p.getAsJsonArray("text")) blocks.add(block(t.getAsString(), null));
        if (p.has("image")) {
            blocks.add(block(" ", "0"));
            JsonObject data = new JsonObject();
            data.addProperty("src", "{host}/img/" + str(p, "image"));
            JsonObject entity = new JsonObject();
            entity.addProperty("type", "IMAGE");
            entity.add("data", data);
            entities.add("0", entity);
        }
        JsonObject documents = new JsonObject();
        documents.add("blocks", blocks);
        documents.add("entityMap", entities);
        return documents;
    }

    static JsonObject block(String text, String entity) {
        JsonObject b = new JsonObject();
        b.addProperty("text", text);
        b.addProperty("type", entity == null ? "unstyled" : "atomic");
        JsonArray ranges = new JsonArray();
        if (entity != null) {
            JsonObject range = new JsonObject();
            range.addProperty("key", Float.parseFloat(entity));
            range.addProperty("offset", 0f);
            range.addProperty("length", 1f);
            ranges.add(range);
        }
        b.add("entityRanges", ranges);
        return b;
    }

    static String name(String account) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "account").equals(account)) return str(e.getAsJsonObject(), "nickName");
        }
        return account;
    }

    static int number(String gameKey) {
        return Integer.parseInt(gameKey.substring(1));
    }

    static String gameKey(int id) {
        return String.format("g%02d", id);
    }

    static JsonObject gameById(String key) {
        for (JsonElement e : data.getAsJsonArray("games")) if (str(e.getAsJsonObject(), "id").equals(key)) return e.getAsJsonObject();
        throw new GameCenterServer.Fail(404, "no such game");
    }

    /** The games of a label, most played first. */
    static List<JsonObject> labelGames(String cid) {
        List<JsonObject> games = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("games")) {
            if (e.getAsJsonObject().getAsJsonArray("labels").contains(new com.google.gson.JsonPrimitive(cid))) games.add(e.getAsJsonObject());
        }
        games.sort((x, y) -> y.get("plays").getAsInt() - x.get("plays").getAsInt());
        return games;
    }

    static String pkg(JsonObject g) {
        return "com.games." + str(g, "title").toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    /** The posts, newest first. */
    static List<JsonObject> newestPosts() {
        List<JsonObject> all = new ArrayList<>(posts.values());
        all.sort(java.util.Comparator.comparingLong(p -> p.get("hoursAgo").getAsLong()));
        return all;
    }

    /** A post as a feed card (2, or 8 without a game); referId is "docId_reviewId", as Recommend.formatReferId reads it. */
    static JsonObject postCard(JsonObject p, String uid) {
        JsonObject c = post(p, uid);
        c.addProperty("recommendType", p.has("game") ? 2 : 8);
        c.addProperty("referTitle", str(p, "title"));
        c.addProperty("referId", str(p, "docId") + "_" + str(p, "docId"));
        if (p.has("image")) c.addProperty("coverPicUrl", "{host}/img/" + str(p, "image"));
        return c;
    }

    /** A feed card of a type, with a title, whose pictures are images of this server. */
    static JsonObject row(int type, String title) {
        JsonObject c = new JsonObject();
        c.addProperty("recommendType", type);
        c.addProperty("referTitle", title);
        c.addProperty("urlPrefix", "{host}/img/");
        return c;
    }

    /** A banner page or album entry: its picture, its shape (1: tall) and the link a tap opens. */
    static JsonObject rotation(String cover, int imageType, String link, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("coverImage", cover);
        o.addProperty("imageType", imageType);
        o.addProperty("textColorType", 0);
        o.addProperty("imageURL", link);
        o.addProperty("referTitle", title);
        return o;
    }

    /** A game as the app's GameInfo bean reads it. */
    static JsonObject game(String key) {
        JsonObject g = gameById(key);
        JsonObject o = new JsonObject();
        o.addProperty("gameId", number(key));
        o.addProperty("packageName", pkg(g));
        o.addProperty("versionCode", 1);
        o.addProperty("displayName", str(g, "title"));
        String label = g.getAsJsonArray("labels").get(0).getAsString();
        for (JsonElement l : data.getAsJsonArray("labels")) {
            if (str(l.getAsJsonObject(), "cid").equals(label)) label = str(l.getAsJsonObject(), "title");
        }
        o.addProperty("categoryName", label);
        o.addProperty("icon", key + ".png");
        o.addProperty("background", key + "_cover.png");
        o.addProperty("urlPrefix", "{host}/img/");
        o.addProperty("score", g.get("rating").getAsFloat());
        o.addProperty("apkSize", 20_000_000 + number(key) * 1_000_000);
        return o;
    }

    /** The lottery as the player sees it: its settings, the gifts left, the player's gift and tasks. */
    static JsonObject nile(String identifier, String uid) {
        JsonObject cfg = data.getAsJsonObject("glgm").getAsJsonObject("nile");
        if (!str(cfg, "identifier").equals(identifier)) throw new GameCenterServer.Fail(404, "no such activity");
        JsonObject base = new JsonObject();
        for (String k : new String[]{"background", "activityRules", "activityTitle", "activityDescription", "lotteryTitle", "lotteryDescription"}) {
            base.addProperty(k, str(cfg, k));
        }
        base.add("taskConfigs", cfg.get("taskConfigs"));
        JsonObject vars = new JsonObject();
        vars.addProperty("activityLotteryRemainCnt", cfg.get("prizes").getAsInt() - drawn.size());
        JsonArray mine = new JsonArray();
        if (drawn.containsKey(uid)) mine.add(drawn.get(uid));
        vars.add("myLotteries", mine);
        vars.add("myEncourageTasks", tasksDone.getOrDefault(uid, new JsonObject()));
        JsonObject out = new JsonObject();
        out.addProperty("thumbnail", "{host}/img/");
        out.addProperty("errCode", "0");
        long now = System.currentTimeMillis();
        out.addProperty("timestamp", now);
        out.addProperty("dayEndTimestamp", now - now % 86_400_000L + 86_400_000L);
        out.add("baseInfo", base);
        out.add("userVars", vars);
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
