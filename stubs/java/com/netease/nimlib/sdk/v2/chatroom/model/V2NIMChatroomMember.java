// Stand-in for the NIM IM SDK (not served by any registry): a member of a chatroom.
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomMember {
    public final String roomId, accountId;

    public V2NIMChatroomMember(String roomId, String accountId) {
        this.roomId = roomId;
        this.accountId = accountId;
    }
}
