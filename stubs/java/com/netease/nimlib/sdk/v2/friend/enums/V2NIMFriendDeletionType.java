// Stand-in for the NIM IM SDK (not served by any registry): who ended a friendship.
package com.netease.nimlib.sdk.v2.friend.enums;

public enum V2NIMFriendDeletionType {
    V2NIM_FRIEND_DELETION_TYPE_BY_SELF,
    V2NIM_FRIEND_DELETION_TYPE_BY_FRIEND
}
