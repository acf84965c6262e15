// Stand-in for the NIM IM SDK (not served by any registry): add at once, or apply and wait for the other side.
package com.netease.nimlib.sdk.v2.friend.enums;

public enum V2NIMFriendAddMode {
    V2NIM_FRIEND_MODE_TYPE_ADD,
    V2NIM_FRIEND_MODE_TYPE_APPLY
}
