// Stand-in for the NIM IM SDK (not served by any registry): a user's online state: statusType 1 online, 2 offline.
package com.netease.nimlib.sdk.v2.subscription.model;

public class V2NIMUserStatus {
    public final String accountId;
    public final int statusType;

    public V2NIMUserStatus(String accountId, int statusType) {
        this.accountId = accountId;
        this.statusType = statusType;
    }

    @Override
    public String toString() {
        return accountId + ":" + statusType;
    }
}
