// Stand-in for the NIM IM SDK (not served by any registry): a chatroom message.
package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public class V2NIMChatroomMessage {
    public final V2NIMMessageType messageType;
    public final String text;
    public final V2NIMMessageAttachment attachment;
    public Integer subType;
    public String senderId, roomId;

    public V2NIMChatroomMessage(V2NIMMessageType messageType, String text, V2NIMMessageAttachment attachment) {
        this.messageType = messageType;
        this.text = text;
        this.attachment = attachment;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /** The copy a receiver gets. */
    public V2NIMChatroomMessage copy(String senderId, String roomId) {
        V2NIMChatroomMessage m = new V2NIMChatroomMessage(messageType, text, attachment);
        m.subType = subType;
        m.senderId = senderId;
        m.roomId = roomId;
        return m;
    }

    @Override
    public String toString() {
        return messageType + " from " + senderId + ": " + (text != null ? text : attachment == null ? null : attachment.raw);
    }
}
