// Stand-in for the NIM IM SDK (not served by any registry): the IM server, in memory for the run.
// It keeps accounts (seeded with the made-up users and friendships of stubserver/data.json, the
// accounts the game-center server registered), profiles, online state, friends and friend
// applications (friendships made or ended are told to the game-center stand-in, whose recommendations
// leave friends out), and signalling channels; each Client is one logged-in device. Chatrooms are in
// V2NIMChatroomClient. Callbacks and events reach the listeners on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriend;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendListener;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendService;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscribeListener;
import com.netease.nimlib.sdk.v2.subscription.V2NIMSubscriptionService;
import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IMServer {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final List<Application> applications = new CopyOnWriteArrayList<>();
    private static final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private static final List<Client> clients = new CopyOnWriteArrayList<>();

    private static final class Account {
        final String id;
        String name = "", avatar = "";
        boolean robot, elsewhereOnline;
        final Set<String> friends = Collections.synchronizedSet(new LinkedHashSet<>());

        Account(String id) {
            this.id = id;
        }
    }

    private static final class Application {
        final String from, to;
        final long time;
        V2NIMFriendAddApplicationStatus status = V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
        boolean read;

        Application(String from, String to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }

        V2NIMFriendAddApplication copy() {
            return new V2NIMFriendAddApplication(from, to, time, status, read);
        }
    }

    private static final class Channel {
        final V2NIMSignallingChannelInfo info;
        final Set<String> members = Collections.synchronizedSet(new LinkedHashSet<>());

        Channel(V2NIMSignallingChannelInfo info) {
            this.info = info;
        }
    }

    static {
        try (InputStreamReader in = new InputStreamReader(IMServer.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                Account a = account(u.get("account").getAsString());
                a.name = u.get("nickName").getAsString();
                a.robot = u.has("isRobot");
                a.elsewhereOnline = u.get("online").getAsBoolean();
            }
            for (JsonElement e : data.getAsJsonArray("friends")) {
                befriend(account(e.getAsJsonArray().get(0).getAsString()), account(e.getAsJsonArray().get(1).getAsString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json unreadable", e);
        }
    }

    private IMServer() {
    }

    public static void post(Runnable r) {
        main.post(r);
    }

    public static <T> void ok(V2NIMSuccessCallback<T> s, T value) {
        if (s != null) post(() -> s.onSuccess(value));
    }

    public static void fail(V2NIMFailureCallback f, int code, String desc) {
        if (f != null) post(() -> f.onFailure(new V2NIMError(code, desc)));
    }

    private static Account account(String id) {
        return accounts.computeIfAbsent(id, Account::new);
    }

    private static void befriend(Account a, Account b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
    }

    private static V2NIMUser user(Account a) {
        return new V2NIMUser(a.id, a.name, a.avatar, a.robot ? "{\"isRobot\":true}" : "{}");
    }

    private static boolean online(String id) {
        Account a = accounts.get(id);
        if (a != null && (a.robot || a.elsewhereOnline)) return true;
        for (Client c : clients) if (id.equals(c.account)) return true;
        return false;
    }

    /** The account's profile as the matching service puts it in a chatroom queue. */
    public static JsonObject profile(String id) {
        Account a = account(id);
        JsonObject o = new JsonObject();
        o.addProperty("account", a.id);
        o.addProperty("nickName", a.name);
        o.addProperty("avatar", a.avatar);
        o.addProperty("isRobot", a.robot);
        return o;
    }

    private static void toAccount(String id, java.util.function.Consumer<Client> event) {
        for (Client c : clients) if (id.equals(c.account)) post(() -> event.accept(c));
    }

    private static void statusChanged(String id) {
        V2NIMUserStatus status = new V2NIMUserStatus(id, online(id) ? 1 : 2);
        for (Client c : clients) {
            if (c.subscribed.contains(id)) post(() -> { for (V2NIMSubscribeListener l : c.subscribeListeners) l.onUserStatusChanged(List.of(status)); });
        }
    }

    /**
     * An event reaches only the clients logged in as that account when it is sent, and nothing is
     * kept for later, whereas the real SDK can hold signalling events for offline delivery.
     */
    private static void signal(String to, V2NIMSignallingEventType type, Channel ch, String operator, String ext, String inviter, String invitee, String requestId) {
        V2NIMSignallingEvent event = new V2NIMSignallingEvent(type, ch.info, operator, ext, inviter, invitee, requestId);
        toAccount(to, c -> { for (V2NIMSignallingListener l : c.signallingListeners) l.onOnlineEvent(event); });
    }

    /** One client (device): the services act as the account logged in on it. */
    public static final class Client implements V2NIMLoginService, V2NIMUserService, V2NIMFriendService, V2NIMSubscriptionService, V2NIMSignallingService {
        private volatile String account;
        private final List<V2NIMFriendListener> friendListeners = new CopyOnWriteArrayList<>();
        private final List<V2NIMSubscribeListener> subscribeListeners = new CopyOnWriteArrayList<>();
        private final List<V2NIMSignallingListener> signallingListeners = new CopyOnWriteArrayList<>();
        private final Set<String> subscribed = ConcurrentHashMap.newKeySet();

        Client() {
            clients.add(this);
        }

        /** The logged-in account, or null (after a failure answer) when none is. */
        private Account me(V2NIMFailureCallback f) {
            String id = account;
            if (id == null) fail(f, 403, "not logged in");
            return id == null ? null : account(id);
        }

        private void friendEvent(String to, java.util.function.Consumer<V2NIMFriendListener> event) {
            toAccount(to, c -> { for (V2NIMFriendListener l : c.friendListeners) event.accept(l); });
        }

        // ---- login
        @Override
        public V2NIMLoginStatus getLoginStatus() {
            return account == null ? V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT : V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;
        }

        @Override
        public String getLoginUser() {
            return account;
        }

        @Override
        public synchronized void login(String accountId, String token, V2NIMLoginOption option, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            if (accountId == null || accountId.isEmpty() || token == null || token.isEmpty()) {
                fail(failure, 302, "account or token invalid");
                return;
            }
            String before = account;
            account(accountId);
            account = accountId;
            if (before != null && !before.equals(accountId)) statusChanged(before);
            statusChanged(accountId);
            ok(success, null);
        }

        @Override
        public synchronized void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            String id = account;
            if (id == null) {
                fail(failure, 403, "not logged in");
                return;
            }
            account = null;
            statusChanged(id);
            ok(success, null);
        }

        @Override
        public void getChatroomLinkAddress(String roomId, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
            // The address is built from the room id and leads to no server, whereas the real SDK
            // returns the chatroom's server link addresses.
            if (me(failure) != null) ok(success, List.of("standin://chatroom/" + roomId));
        }

        // ---- users
        @Override
        public void updateSelfUserProfile(V2NIMUserUpdateParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            if (params.name != null) me.name = params.name;
            if (params.avatar != null) me.avatar = params.avatar;
            ok(success, null);
        }

        @Override
        public void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success, V2NIMFailureCallback failure) {
            if (me(failure) == null) return;
            List<V2NIMUser> users = new ArrayList<>();
            for (String id : accountIds) if (accounts.containsKey(id)) users.add(user(accounts.get(id)));
            ok(success, users);
        }

        // ---- friends
        @Override
        public void addFriendListener(V2NIMFriendListener listener) {
            friendListeners.add(listener);
        }

        @Override
        public void removeFriendListener(V2NIMFriendListener listener) {
            friendListeners.remove(listener);
        }

        @Override
        public synchronized void addFriend(String accountId, V2NIMFriendAddParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            Account other = accounts.get(accountId);
            if (other == null) {
                fail(failure, 404, "user not found");
            } else if (other == me) {
                fail(failure, 104429, "cannot add yourself");
            } else if (me.friends.contains(other.id)) {
                fail(failure, 104405, "already friends");
            } else if (params.addMode == V2NIMFriendAddMode.V2NIM_FRIEND_MODE_TYPE_ADD) {
                makeFriends(me, other);
                ok(success, null);
            } else {
                Application a = new Application(me.id, other.id, System.currentTimeMillis());
                applications.add(a);
                V2NIMFriendAddApplication copy = a.copy();
                friendEvent(other.id, l -> l.onFriendAddApplication(copy));
                ok(success, null);
            }
        }

        private void makeFriends(Account me, Account other) {
            befriend(me, other);
            stubserver.GameCenterServer.friends(me.id, other.id, true);
            V2NIMFriend mine = new V2NIMFriend(user(other)), theirs = new V2NIMFriend(user(me));
            friendEvent(me.id, l -> l.onFriendAdded(mine));
            friendEvent(other.id, l -> l.onFriendAdded(theirs));
        }

        @Override
        public synchronized void acceptAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            for (Application a : applications) {
                if (a.to.equals(me.id) && a.from.equals(application.applicantAccountId) && a.time == application.timestamp
                        && a.status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT) {
                    a.status = V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED;
                    a.read = true;
                    makeFriends(me, account(a.from));
                    ok(success, null);
                    return;
                }
            }
            fail(failure, 404, "no pending application");
        }

        /**
         * The query option is ignored, so every application to or from this account is returned,
         * newest first, whereas the real SDK pages the list by the option's offset and limit.
         */
        @Override
        public void getAddApplicationList(V2NIMFriendAddApplicationQueryOption option, V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            List<V2NIMFriendAddApplication> list = new ArrayList<>();
            for (Application a : applications) if (a.to.equals(me.id) || a.from.equals(me.id)) list.add(0, a.copy());
            ok(success, new V2NIMFriendAddApplicationResult(list));
        }

        @Override
        public void setAddApplicationRead(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            for (Application a : applications) if (a.to.equals(me.id)) a.read = true;
            ok(success, null);
        }

        @Override
        public void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            List<V2NIMFriend> list = new ArrayList<>();
            for (String id : new ArrayList<>(me.friends)) list.add(new V2NIMFriend(user(account(id))));
            ok(success, list);
        }

        @Override
        public void checkFriend(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            Map<String, Boolean> map = new HashMap<>();
            for (String id : accountIds) map.put(id, me.friends.contains(id));
            ok(success, map);
        }

        @Override
        public synchronized void deleteFriend(String accountId, V2NIMFriendDeleteParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            if (!me.friends.remove(accountId)) {
                fail(failure, 404, "not a friend");
                return;
            }
            account(accountId).friends.remove(me.id);
            stubserver.GameCenterServer.friends(me.id, accountId, false);
            friendEvent(me.id, l -> l.onFriendDeleted(accountId, V2NIMFriendDeletionType.V2NIM_FRIEND_DELETION_TYPE_BY_SELF));
            friendEvent(accountId, l -> l.onFriendDeleted(me.id, V2NIMFriendDeletionType.V2NIM_FRIEND_DELETION_TYPE_BY_FRIEND));
            ok(success, null);
        }

        // ---- online state
        @Override
        public void addSubscribeListener(V2NIMSubscribeListener listener) {
            subscribeListeners.add(listener);
        }

        @Override
        public void removeSubscribeListener(V2NIMSubscribeListener listener) {
            subscribeListeners.remove(listener);
        }

        /**
         * Only the account ids and immediateSync are read from the option. A subscription here
         * lasts until it is unsubscribed or the run ends, whereas the real SDK ends it after the
         * option's duration. The empty list returned means no account failed.
         */
        @Override
        public void subscribeUserStatus(V2NIMSubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
            if (me(failure) == null) return;
            subscribed.addAll(option.accountIds);
            ok(success, new ArrayList<>());
            if (option.immediateSync) {
                List<V2NIMUserStatus> states = new ArrayList<>();
                for (String id : option.accountIds) states.add(new V2NIMUserStatus(id, online(id) ? 1 : 2));
                post(() -> { for (V2NIMSubscribeListener l : subscribeListeners) l.onUserStatusChanged(states); });
            }
        }

        @Override
        public void unsubscribeUserStatus(V2NIMUnsubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
            if (me(failure) == null) return;
            subscribed.removeAll(option.accountIds);
            ok(success, new ArrayList<>());
        }

        // ---- signalling
        @Override
        public void addSignallingListener(V2NIMSignallingListener listener) {
            signallingListeners.add(listener);
        }

        @Override
        public void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            if (!accounts.containsKey(params.calleeAccountId)) {
                fail(failure, 404, "callee not found");
                return;
            }
            Channel ch = new Channel(new V2NIMSignallingChannelInfo(UUID.randomUUID().toString(), params.channelType, params.channelExtension, me.id));
            ch.members.add(me.id);
            channels.put(ch.info.channelId, ch);
            signal(params.calleeAccountId, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE, ch, me.id, null, me.id, params.calleeAccountId, params.requestId);
            ok(success, new V2NIMSignallingCallResult(new V2NIMSignallingRoomInfo(ch.info)));
        }

        @Override
        public void callSetup(V2NIMSignallingCallSetupParams params, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            Channel ch = channels.get(params.channelId);
            if (ch == null) {
                fail(failure, 404, "channel not found");
                return;
            }
            ch.members.add(me.id);
            signal(params.callerAccountId, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT, ch, me.id, null, params.callerAccountId, me.id, params.requestId);
            ok(success, new V2NIMSignallingCallSetupResult(new V2NIMSignallingRoomInfo(ch.info)));
        }

        @Override
        public void sendControl(String channelId, String receiverAccountId, String serverExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            Channel ch = channels.get(channelId);
            if (ch == null) {
                fail(failure, 404, "channel not found");
                return;
            }
            Set<String> to = receiverAccountId != null ? Set.of(receiverAccountId) : new HashSet<>(ch.members);
            for (String id : to) {
                if (!id.equals(me.id)) signal(id, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL, ch, me.id, serverExtension, null, null, null);
            }
            ok(success, null);
        }

        /**
         * The offlineEnabled and serverExtension arguments are ignored by both leave and close, so
         * members get the event with no extension, whereas the real SDK passes the extension on.
         */
        @Override
        public void leaveRoom(String channelId, boolean offlineEnabled, String serverExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            leaveOrClose(channelId, false, success, failure);
        }

        @Override
        public void closeRoom(String channelId, boolean offlineEnabled, String serverExtension, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            leaveOrClose(channelId, true, success, failure);
        }

        private void leaveOrClose(String channelId, boolean close, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            Account me = me(failure);
            if (me == null) return;
            Channel ch = channels.get(channelId);
            if (ch == null) {
                fail(failure, 404, "channel not found");
                return;
            }
            ch.members.remove(me.id);
            if (close) channels.remove(channelId);
            for (String id : new ArrayList<>(ch.members)) {
                signal(id, close ? V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE : V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_LEAVE, ch, me.id, null, null, null, null);
            }
            ok(success, null);
        }
    }
}
