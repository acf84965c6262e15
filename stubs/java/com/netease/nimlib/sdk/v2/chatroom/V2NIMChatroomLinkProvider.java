// Stand-in for the NIM IM SDK (not served by any registry): gives the addresses a chatroom client connects to.
package com.netease.nimlib.sdk.v2.chatroom;

import java.util.List;

public interface V2NIMChatroomLinkProvider {
    List<String> getLinkAddress(String roomId, String accountId);
}
