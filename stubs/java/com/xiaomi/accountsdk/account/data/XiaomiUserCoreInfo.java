// Stand-in for the vendor account SDK (not served): the signed-in user's profile.
package com.xiaomi.accountsdk.account.data;

public class XiaomiUserCoreInfo {
    public final String userName, avatarAddress;

    public XiaomiUserCoreInfo(String userName, String avatarAddress) {
        this.userName = userName;
        this.avatarAddress = avatarAddress;
    }

    @Override
    public String toString() {
        return "XiaomiUserCoreInfo{" + userName + ", " + avatarAddress + "}";
    }
}
