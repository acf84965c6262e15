// Stand-in for the NIM IM SDK (not served by any registry): builds chatroom messages.
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public class V2NIMChatroomMessageCreator {
    public static V2NIMChatroomMessage createCustomMessage(String rawAttachment) {
        return new V2NIMChatroomMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM, null, new V2NIMMessageAttachment(rawAttachment));
    }

    public static V2NIMChatroomMessage createTextMessage(String text) {
        return new V2NIMChatroomMessage(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT, text, null);
    }
}
