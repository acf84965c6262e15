// Stand-in for the NIM IM SDK (not served by any registry): a user's profile.
package com.netease.nimlib.sdk.v2.user;

public class V2NIMUser {
    public final String accountId, name, avatar, serverExtension;

    public V2NIMUser(String accountId, String name, String avatar, String serverExtension) {
        this.accountId = accountId;
        this.name = name;
        this.avatar = avatar;
        this.serverExtension = serverExtension;
    }

    @Override
    public String toString() {
        return accountId + "/" + name;
    }
}
