// Stand-in for the NIM IM SDK (not served by any registry): one signalling event as the receiver gets it.
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

public class V2NIMSignallingEvent {
    public final V2NIMSignallingEventType eventType;
    public final V2NIMSignallingChannelInfo channelInfo;
    public final String operatorAccountId, serverExtension, inviterAccountId, inviteeAccountId, requestId;

    public V2NIMSignallingEvent(V2NIMSignallingEventType eventType, V2NIMSignallingChannelInfo channelInfo, String operatorAccountId, String serverExtension,
            String inviterAccountId, String inviteeAccountId, String requestId) {
        this.eventType = eventType;
        this.channelInfo = channelInfo;
        this.operatorAccountId = operatorAccountId;
        this.serverExtension = serverExtension;
        this.inviterAccountId = inviterAccountId;
        this.inviteeAccountId = inviteeAccountId;
        this.requestId = requestId;
    }
}
