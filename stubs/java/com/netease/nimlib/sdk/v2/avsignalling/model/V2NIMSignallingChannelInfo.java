// Stand-in for the NIM IM SDK (not served by any registry): a signalling channel: id, type and the creator's extension.
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

public class V2NIMSignallingChannelInfo {
    public final String channelId, channelExtension, creatorAccountId;
    public final V2NIMSignallingChannelType channelType;

    public V2NIMSignallingChannelInfo(String channelId, V2NIMSignallingChannelType channelType, String channelExtension, String creatorAccountId) {
        this.channelId = channelId;
        this.channelType = channelType;
        this.channelExtension = channelExtension;
        this.creatorAccountId = creatorAccountId;
    }
}
