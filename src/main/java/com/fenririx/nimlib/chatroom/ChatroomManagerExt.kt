/*
 * Adds a one-call chatroom entry on ChatroomManager: it logs in to IM, then enters the room if the
 * login succeeds.
 */
package com.fenririx.nimlib.chatroom

import com.fenririx.nimlib.login.IMLoginManager

object ChatroomManagerExt {
    fun ChatroomManager.oneShotEnterChatRoom(yunxinAccount : String,
                                             yunxinToken : String,
                                             chatroomId: String,
                                             result: ((Boolean, Int?) -> Unit)?
    ) {
        IMLoginManager.mInstance.login2(yunxinAccount, yunxinToken) { success, code ->
            if (success) {
                // Room entry runs only after login succeeds, and its outcome is reported with a
                // null code; the code slot is filled only for login failures.
                this.enterChatRoom(chatroomId) { enterRet ->
                    result?.invoke(enterRet, null)
                }
            } else {
                result?.invoke(false, code)
            }
        }
    }
}
