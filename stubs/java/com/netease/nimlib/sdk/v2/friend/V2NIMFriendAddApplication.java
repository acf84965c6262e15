// Stand-in for the NIM IM SDK (not served by any registry): a friend application (a copy of the server's record).
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;

public class V2NIMFriendAddApplication {
    public final String applicantAccountId, recipientAccountId;
    public final long timestamp;
    public final V2NIMFriendAddApplicationStatus status;
    public final boolean isRead;

    public V2NIMFriendAddApplication(String applicantAccountId, String recipientAccountId, long timestamp, V2NIMFriendAddApplicationStatus status, boolean isRead) {
        this.applicantAccountId = applicantAccountId;
        this.recipientAccountId = recipientAccountId;
        this.timestamp = timestamp;
        this.status = status;
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        return applicantAccountId + "->" + recipientAccountId + " " + status + " at " + timestamp;
    }
}
