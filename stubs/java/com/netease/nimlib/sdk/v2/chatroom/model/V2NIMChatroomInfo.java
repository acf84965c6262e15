// Stand-in for the NIM IM SDK (not served by any registry): a chatroom's id and name.
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomInfo {
    public final String roomId, roomName;

    public V2NIMChatroomInfo(String roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
    }
}
