// Stand-in for the NIM IM SDK (not served by any registry): the state of a friend application.
package com.netease.nimlib.sdk.v2.friend.enums;

public enum V2NIMFriendAddApplicationStatus {
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT(0),
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_AGREED(1),
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_REJECTED(2),
    V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED(3);

    public final int value;

    V2NIMFriendAddApplicationStatus(int value) {
        this.value = value;
    }
}
