// Stand-in for the NIM IM SDK (not served by any registry): signalling events of the logged-in account.
package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import java.util.List;

public interface V2NIMSignallingListener {
    void onOnlineEvent(V2NIMSignallingEvent event);

    void onOfflineEvent(List<V2NIMSignallingEvent> events);

    void onMultiClientEvent(V2NIMSignallingEvent event);

    void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> channelRooms);
}
