// Stand-in for the NIM IM SDK (not served by any registry): a signalling room: its channel.
package com.netease.nimlib.sdk.v2.avsignalling.model;

public class V2NIMSignallingRoomInfo {
    public final V2NIMSignallingChannelInfo channelInfo;

    public V2NIMSignallingRoomInfo(V2NIMSignallingChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
