// Stand-in for the NIM IM SDK (not served by any registry): changes of the room's queue.
package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import java.util.List;

public interface V2NIMChatroomQueueListener {
    void onChatroomQueueOffered(V2NIMChatroomQueueElement element);

    void onChatroomQueuePolled(V2NIMChatroomQueueElement element);

    void onChatroomQueueDropped();

    void onChatroomQueuePartCleared(List<V2NIMChatroomQueueElement> elements);

    void onChatroomQueueBatchUpdated(List<V2NIMChatroomQueueElement> elements);

    void onChatroomQueueBatchOffered(List<V2NIMChatroomQueueElement> elements);
}
