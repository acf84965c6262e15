// Stand-in for the NIM IM SDK (not served by any registry): a chatroom client and, shared by all
// clients in memory for the run, the chatrooms with their members and queues. Entering a room puts
// the member in the room's queue (key: account, value: its profile), as the matching service does;
// when two queued members are not yet grouped, the service groups them: both get a custom message
// (sub type 1) {"room_id", "members"} whose members carry the group id (setId) and a new game room
// id (thirdPartyRoomId), and the group is recorded with the game-center stand-in, whose game result
// lists its players. Leaving a room takes the member's entry out of the queue.
package com.netease.nimlib.sdk.v2.chatroom;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.IMServer;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class V2NIMChatroomClient {
    private static final Map<Integer, V2NIMChatroomClient> instances = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static int nextId, groups;

    public final int instanceId;
    private final List<V2NIMChatroomClientListener> clientListeners = new CopyOnWriteArrayList<>();
    private final List<V2NIMChatroomListener> roomListeners = new CopyOnWriteArrayList<>();
    private final List<V2NIMChatroomQueueListener> queueListeners = new CopyOnWriteArrayList<>();
    private String account;
    private Room room;

    private static final class Room {
        final String id;
        final Map<String, V2NIMChatroomClient> members = new LinkedHashMap<>();
        final Map<String, String> queue = new LinkedHashMap<>();
        final Set<String> grouped = new HashSet<>();

        Room(String id) {
            this.id = id;
        }

        void each(Consumer<V2NIMChatroomClient> event) {
            for (V2NIMChatroomClient c : new ArrayList<>(members.values())) IMServer.post(() -> event.accept(c));
        }

        /**
         * Unlike the SDK queue, which pairs no one by itself, every offer here, including
         * queueOffer calls, also runs the matching on the two earliest ungrouped keys in insertion
         * order: with a, b and c queued and none grouped, a and b get the next group id and c
         * waits for a later ungrouped key; the group counter is shared by all rooms.
         */
        void offered(V2NIMChatroomQueueElement e) {
            each(c -> { for (V2NIMChatroomQueueListener l : c.queueListeners) l.onChatroomQueueOffered(e); });
            List<String> waiting = new ArrayList<>();
            for (String key : queue.keySet()) if (!grouped.contains(key)) waiting.add(key);
            if (waiting.size() < 2) return;
            String group = "group-" + (++groups);
            JsonArray list = new JsonArray();
            for (String key : waiting.subList(0, 2)) {
                grouped.add(key);
                JsonObject member = IMServer.profile(key);
                member.addProperty("setId", group);
                member.addProperty("thirdPartyRoomId", id + "-" + group);
                list.add(member);
            }
            JsonObject body = new JsonObject();
            body.addProperty("room_id", id);
            body.add("members", list);
            stubserver.GameCenterServer.matched(group, List.copyOf(waiting.subList(0, 2)));
            V2NIMChatroomMessage m = V2NIMChatroomMessageCreator.createCustomMessage(body.toString());
            m.setSubType(1);
            for (String key : waiting.subList(0, 2)) {
                V2NIMChatroomClient c = members.get(key);
                if (c != null) c.receive(m.copy(null, id));
            }
        }
    }

    private V2NIMChatroomClient(int instanceId) {
        this.instanceId = instanceId;
    }

    public static synchronized V2NIMChatroomClient newInstance() {
        V2NIMChatroomClient c = new V2NIMChatroomClient(++nextId);
        instances.put(c.instanceId, c);
        return c;
    }

    public static void destroyInstance(int instanceId) {
        V2NIMChatroomClient c;
        synchronized (V2NIMChatroomClient.class) {
            c = instances.remove(instanceId);
        }
        if (c != null) c.exit();
    }

    public void addChatroomClientListener(V2NIMChatroomClientListener listener) {
        clientListeners.add(listener);
    }

    public void removeChatroomClientListener(V2NIMChatroomClientListener listener) {
        clientListeners.remove(listener);
    }

    private void receive(V2NIMChatroomMessage m) {
        IMServer.post(() -> { for (V2NIMChatroomListener l : roomListeners) l.onReceiveMessages(List.of(m)); });
    }

    /** The room this client is in, or null after a failure answer. */
    private Room room(V2NIMFailureCallback f) {
        if (room == null) IMServer.fail(f, 403, "not in a chatroom");
        return room;
    }

    public void enter(String roomId, V2NIMChatroomEnterParams params, V2NIMSuccessCallback<V2NIMChatroomEnterResult> success, V2NIMFailureCallback failure) {
        if (params.accountId == null || params.accountId.isEmpty() || params.token == null || params.token.isEmpty()) {
            IMServer.fail(failure, 302, "account or token invalid");
            return;
        }
        List<String> links = params.linkProvider.getLinkAddress(roomId, params.accountId);
        if (links == null || links.isEmpty()) {
            IMServer.fail(failure, 415, "no link address");
            return;
        }
        exit();
        synchronized (V2NIMChatroomClient.class) {
            account = params.accountId;
            room = rooms.computeIfAbsent(roomId, Room::new);
            V2NIMChatroomMember member = new V2NIMChatroomMember(roomId, account);
            room.each(c -> { for (V2NIMChatroomListener l : c.roomListeners) l.onChatroomMemberEnter(member); });
            room.members.put(account, this);
            IMServer.post(() -> { for (V2NIMChatroomClientListener l : clientListeners) l.onChatroomEntered(); });
            IMServer.ok(success, new V2NIMChatroomEnterResult(new V2NIMChatroomInfo(roomId, "Room " + roomId)));
            String value = IMServer.profile(account).toString();
            room.queue.put(account, value);
            room.offered(new V2NIMChatroomQueueElement(account, value));
        }
    }

    public void exit() {
        synchronized (V2NIMChatroomClient.class) {
            Room r = room;
            if (r == null) return;
            room = null;
            String me = account;
            r.members.remove(me);
            r.grouped.remove(me);
            String value = r.queue.remove(me);
            if (value != null) {
                List<V2NIMChatroomQueueElement> gone = List.of(new V2NIMChatroomQueueElement(me, value));
                r.each(c -> { for (V2NIMChatroomQueueListener l : c.queueListeners) l.onChatroomQueuePartCleared(gone); });
            }
            r.each(c -> { for (V2NIMChatroomListener l : c.roomListeners) l.onChatroomMemberExit(me); });
            IMServer.post(() -> { for (V2NIMChatroomClientListener l : clientListeners) l.onChatroomExited(null); });
        }
    }

    /**
     * The chat service is a public field in this stub, whereas the SDK client hands it out through
     * getChatroomService().
     */
    public final V2NIMChatroomService chatroomService = new V2NIMChatroomService() {
        @Override
        public void addChatroomListener(V2NIMChatroomListener listener) {
            roomListeners.add(listener);
        }

        @Override
        public void removeChatroomListener(V2NIMChatroomListener listener) {
            roomListeners.remove(listener);
        }

        @Override
        public void sendMessage(V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params, V2NIMSuccessCallback<V2NIMSendChatroomMessageResult> success,
                V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
            synchronized (V2NIMChatroomClient.class) {
                Room r = room(failure);
                if (r == null) return;
                V2NIMChatroomMessage sent = message.copy(account, r.id);
                for (V2NIMChatroomClient c : r.members.values()) {
                    if (c != V2NIMChatroomClient.this && (params == null || params.receiverIds == null || params.receiverIds.contains(c.account))) c.receive(sent);
                }
                IMServer.post(() -> { for (V2NIMChatroomListener l : roomListeners) l.onSendMessage(sent); });
                IMServer.ok(success, new V2NIMSendChatroomMessageResult(sent));
            }
        }
    };

    /**
     * Likewise a public field here, where the SDK client gives the queue service through
     * getChatroomQueueService().
     */
    public final V2NIMChatroomQueueService chatroomQueueService = new V2NIMChatroomQueueService() {
        @Override
        public void addQueueListener(V2NIMChatroomQueueListener listener) {
            queueListeners.add(listener);
        }

        @Override
        public void removeQueueListener(V2NIMChatroomQueueListener listener) {
            queueListeners.remove(listener);
        }

        @Override
        public void queueOffer(V2NIMChatroomQueueOfferParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            synchronized (V2NIMChatroomClient.class) {
                Room r = room(failure);
                if (r == null) return;
                r.queue.put(params.elementKey, params.elementValue);
                IMServer.ok(success, null);
                r.offered(new V2NIMChatroomQueueElement(params.elementKey, params.elementValue));
            }
        }

        @Override
        public void queuePoll(String elementKey, V2NIMSuccessCallback<V2NIMChatroomQueueElement> success, V2NIMFailureCallback failure) {
            synchronized (V2NIMChatroomClient.class) {
                Room r = room(failure);
                if (r == null) return;
                String key = elementKey != null ? elementKey : r.queue.isEmpty() ? null : r.queue.keySet().iterator().next();
                if (key == null || !r.queue.containsKey(key)) {
                    IMServer.fail(failure, 404, "no such queue element");
                    return;
                }
                V2NIMChatroomQueueElement e = new V2NIMChatroomQueueElement(key, r.queue.remove(key));
                r.grouped.remove(key);
                r.each(c -> { for (V2NIMChatroomQueueListener l : c.queueListeners) l.onChatroomQueuePolled(e); });
                IMServer.ok(success, e);
            }
        }

        @Override
        public void queueList(V2NIMSuccessCallback<List<V2NIMChatroomQueueElement>> success, V2NIMFailureCallback failure) {
            synchronized (V2NIMChatroomClient.class) {
                Room r = room(failure);
                if (r == null) return;
                List<V2NIMChatroomQueueElement> list = new ArrayList<>();
                for (Map.Entry<String, String> e : r.queue.entrySet()) list.add(new V2NIMChatroomQueueElement(e.getKey(), e.getValue()));
                IMServer.ok(success, list);
            }
        }

        @Override
        public void queueDrop(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
            synchronized (V2NIMChatroomClient.class) {
                Room r = room(failure);
                if (r == null) return;
                r.queue.clear();
                r.grouped.clear();
                r.each(c -> { for (V2NIMChatroomQueueListener l : c.queueListeners) l.onChatroomQueueDropped(); });
                IMServer.ok(success, null);
            }
        }
    };
}
