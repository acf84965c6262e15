/*
 * Implements the NIM V2 chatroom listener with every callback left as an empty body. A subclass
 * can override only the events it handles and inherit silent no-ops for the rest, such as received
 * messages, member changes, ban updates and revoke notices.
 */
package com.fenririx.nimlib.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomListener;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;

import java.util.List;

/**
 * The class is not abstract, so a plain instance works as a listener that ignores every chatroom
 * event.
 */
public class ChatroomListenerAdapter implements V2NIMChatroomListener {
    @Override
    public void onChatroomChatBannedUpdated(boolean chatBanned) {
    }

    @Override
    public void onChatroomInfoUpdated(V2NIMChatroomInfo v2NIMChatroomInfo) {
    }

    @Override
    public void onChatroomMemberEnter(V2NIMChatroomMember v2NIMChatroomMember) {
    }

    @Override
    public void onChatroomMemberExit(String accountId) {
    }

    @Override
    public void onChatroomMemberInfoUpdated(V2NIMChatroomMember v2NIMChatroomMember) {
    }

    @Override
    public void onChatroomMemberRoleUpdated(V2NIMChatroomMemberRole v2NIMChatroomMemberRole, V2NIMChatroomMember v2NIMChatroomMember) {
    }

    @Override
    public void onChatroomTagsUpdated(List<String> list) {
    }

    /**
     * Gets the revoked message's client id and a time value; nothing is done with them here.
     */
    @Override
    public void onMessageRevokedNotification(String messageClientId, long time) {
    }

    @Override
    public void onReceiveMessages(List<V2NIMChatroomMessage> list) {
    }

    @Override
    public void onSelfChatBannedUpdated(boolean chatBanned) {
    }

    /**
     * Gets the temporary ban flag and its duration; both are ignored unless a subclass overrides
     * this.
     */
    @Override
    public void onSelfTempChatBannedUpdated(boolean tempChatBanned, long duration) {
    }

    @Override
    public void onSendMessage(V2NIMChatroomMessage v2NIMChatroomMessage) {
    }
}
