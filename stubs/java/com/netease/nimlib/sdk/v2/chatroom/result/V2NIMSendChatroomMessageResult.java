// Stand-in for the NIM IM SDK (not served by any registry): the sent message.
package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;

public class V2NIMSendChatroomMessageResult {
    public final V2NIMChatroomMessage message;

    public V2NIMSendChatroomMessageResult(V2NIMChatroomMessage message) {
        this.message = message;
    }
}
