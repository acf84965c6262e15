// Stand-in for the NIM IM SDK (not served by any registry): the kind of a signalling channel.
package com.netease.nimlib.sdk.v2.avsignalling.enums;

public enum V2NIMSignallingChannelType {
    V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO,
    V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO,
    V2NIM_SIGNALLING_CHANNEL_TYPE_CUSTOM
}
