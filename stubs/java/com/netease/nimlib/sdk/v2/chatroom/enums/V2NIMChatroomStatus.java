// Stand-in for the NIM IM SDK (not served by any registry): a chatroom client's connection state.
package com.netease.nimlib.sdk.v2.chatroom.enums;

public enum V2NIMChatroomStatus {
    V2NIM_CHATROOM_STATUS_DISCONNECTED,
    V2NIM_CHATROOM_STATUS_ENTERED,
    V2NIM_CHATROOM_STATUS_EXITED
}
