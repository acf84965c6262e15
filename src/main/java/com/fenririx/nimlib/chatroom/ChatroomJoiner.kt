/*
 * Joins a chatroom in two chained steps: IMEngine logs in first, and only a successful login leads
 * to entering the room through ChatroomManager. The optional callback receives the success flag
 * plus the login failure code, or null after an enter attempt.
 */
package com.fenririx.nimlib.chatroom

import app.account.IMEngine

object ChatroomJoiner {

    /**
     * 第一步，IM登录
     */
    fun ChatroomManager.joinChatroom(
        yunxinAccount: String,
        yunxinToken: String,
        chatroomId: String,
        callback: ((Boolean, Int?) -> Unit)?
    ) {
        IMEngine.getInstance().login2(yunxinAccount, yunxinToken) { loginResult, code ->
            handleEnterResult(this, chatroomId, callback, loginResult, code)
        }
    }

    /**
     * 第二步，加入聊天室
     */
    private fun handleEnterResult(
        chatroomManager: ChatroomManager,
        chatroomId: String,
        callback: ((Boolean, Int?) -> Unit)?,
        loginResult: Boolean,
        code: Int?
    ) {
        if (loginResult) {
            chatroomManager.enterChatroomInternal(chatroomId) { enterResult ->
                invokeCallback(callback, enterResult)
            }
        } else {
            // Login failed, so the enter step is skipped and the login code is passed through.
            callback?.invoke(false, code)
        }
    }

    private fun invokeCallback(
        callback: ((Boolean, Int?) -> Unit)?,
        loginResult: Boolean
    ) {
        // Enter results carry no code, so the second argument is always null.
        callback?.invoke(loginResult, null)
    }

}
