// Stand-in for the NIM IM SDK (not served by any registry): the room entered.
package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;

public class V2NIMChatroomEnterResult {
    public final V2NIMChatroomInfo chatroom;

    public V2NIMChatroomEnterResult(V2NIMChatroomInfo chatroom) {
        this.chatroom = chatroom;
    }
}
