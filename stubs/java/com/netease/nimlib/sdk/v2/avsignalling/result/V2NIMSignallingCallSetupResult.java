// Stand-in for the NIM IM SDK (not served by any registry): the room joined by accepting an invite.
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public class V2NIMSignallingCallSetupResult {
    public final V2NIMSignallingRoomInfo roomInfo;

    public V2NIMSignallingCallSetupResult(V2NIMSignallingRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }
}
