// Stand-in for the NIM IM SDK (not served by any registry): whom a chatroom message goes to (all others when unset).
package com.netease.nimlib.sdk.v2.chatroom.params;

import java.util.List;

public class V2NIMSendChatroomMessageParams {
    public List<String> receiverIds;

    public void setReceiverIds(List<String> receiverIds) {
        this.receiverIds = receiverIds;
    }
}
