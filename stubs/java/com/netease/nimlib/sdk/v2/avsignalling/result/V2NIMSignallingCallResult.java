// Stand-in for the NIM IM SDK (not served by any registry): the room of an invite.
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public class V2NIMSignallingCallResult {
    public final V2NIMSignallingRoomInfo roomInfo;

    public V2NIMSignallingCallResult(V2NIMSignallingRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public String toString() {
        return "channel " + roomInfo.channelInfo.channelId;
    }
}
