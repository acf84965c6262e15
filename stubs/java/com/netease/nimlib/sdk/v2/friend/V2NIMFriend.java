// Stand-in for the NIM IM SDK (not served by any registry): a friend entry with the friend's profile.
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.user.V2NIMUser;

public class V2NIMFriend {
    public final String accountId;
    public final V2NIMUser userProfile;

    public V2NIMFriend(V2NIMUser userProfile) {
        this.accountId = userProfile.accountId;
        this.userProfile = userProfile;
    }

    @Override
    public String toString() {
        return "friend " + userProfile;
    }
}
