// Stand-in for the NIM IM SDK (not served by any registry): a chatroom member's role.
package com.netease.nimlib.sdk.v2.chatroom.enums;

public enum V2NIMChatroomMemberRole {
    V2NIM_CHATROOM_MEMBER_ROLE_NORMAL
}
