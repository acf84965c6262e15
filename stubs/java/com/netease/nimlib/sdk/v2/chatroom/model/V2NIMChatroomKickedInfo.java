// Stand-in for the NIM IM SDK (not served by any registry): why a member was put out of a chatroom.
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomKickedInfo {
    public final int kickedReason;

    public V2NIMChatroomKickedInfo(int kickedReason) {
        this.kickedReason = kickedReason;
    }
}
