/*
 * Gives the SDK queue listener an empty batch-update handler so subclasses need not implement it.
 */
package com.fenririx.nimlib.chatroom

import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement

abstract class ChatroomQueueListenerAdapter : V2NIMChatroomQueueListener {
    override fun onChatroomQueueBatchUpdated(elements: List<V2NIMChatroomQueueElement>) {}
}
