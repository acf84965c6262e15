// Stand-in for the NIM IM SDK (not served by any registry): friend deletion options (none used).
package com.netease.nimlib.sdk.v2.friend.param;

public class V2NIMFriendDeleteParams {
    public static class V2NIMFriendDeleteParamsBuilder {
        public static V2NIMFriendDeleteParamsBuilder builder() {
            return new V2NIMFriendDeleteParamsBuilder();
        }

        public V2NIMFriendDeleteParams build() {
            return new V2NIMFriendDeleteParams();
        }
    }
}
