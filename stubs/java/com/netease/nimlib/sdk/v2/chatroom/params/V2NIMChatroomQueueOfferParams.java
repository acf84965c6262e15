// Stand-in for the NIM IM SDK (not served by any registry): an entry to put in the room's queue.
package com.netease.nimlib.sdk.v2.chatroom.params;

public class V2NIMChatroomQueueOfferParams {
    public final String elementKey, elementValue;

    public V2NIMChatroomQueueOfferParams(String elementKey, String elementValue) {
        this.elementKey = elementKey;
        this.elementValue = elementValue;
    }
}
