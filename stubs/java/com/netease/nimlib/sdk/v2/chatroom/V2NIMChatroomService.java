// Stand-in for the NIM IM SDK (not served by any registry): messages and room listeners of one chatroom client.
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMSendChatroomMessageParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMSendChatroomMessageResult;

public interface V2NIMChatroomService {
    void addChatroomListener(V2NIMChatroomListener listener);

    void removeChatroomListener(V2NIMChatroomListener listener);

    void sendMessage(V2NIMChatroomMessage message, V2NIMSendChatroomMessageParams params, V2NIMSuccessCallback<V2NIMSendChatroomMessageResult> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress);
}
