// Stand-in for the NIM IM SDK (not served by any registry): the queue of the room a chatroom client is in.
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomQueueOfferParams;
import java.util.List;

public interface V2NIMChatroomQueueService {
    void addQueueListener(V2NIMChatroomQueueListener listener);

    void removeQueueListener(V2NIMChatroomQueueListener listener);

    void queueOffer(V2NIMChatroomQueueOfferParams params, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);

    void queuePoll(String elementKey, V2NIMSuccessCallback<V2NIMChatroomQueueElement> success, V2NIMFailureCallback failure);

    void queueList(V2NIMSuccessCallback<List<V2NIMChatroomQueueElement>> success, V2NIMFailureCallback failure);

    void queueDrop(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure);
}
