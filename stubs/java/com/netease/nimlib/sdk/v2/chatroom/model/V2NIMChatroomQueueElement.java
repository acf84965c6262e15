// Stand-in for the NIM IM SDK (not served by any registry): one entry of a chatroom queue.
package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomQueueElement {
    public final String key, value;

    public V2NIMChatroomQueueElement(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
