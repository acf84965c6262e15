// Stand-in for the NIM IM SDK (not served by any registry): the kind of a message.
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageType {
    V2NIM_MESSAGE_TYPE_TEXT,
    V2NIM_MESSAGE_TYPE_CUSTOM
}
