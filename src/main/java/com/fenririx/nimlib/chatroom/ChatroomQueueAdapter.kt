/*
 * Supplies an empty onChatroomQueueBatchUpdated so subclasses of this queue listener need not
 * implement batch updates themselves.
 */
package com.fenririx.nimlib.chatroom

import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomQueueListener
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement

abstract class ChatroomQueueAdapter : V2NIMChatroomQueueListener {

    override fun onChatroomQueueBatchUpdated(list: MutableList<V2NIMChatroomQueueElement>) { }

}
