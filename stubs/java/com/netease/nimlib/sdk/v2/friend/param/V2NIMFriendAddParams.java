// Stand-in for the NIM IM SDK (not served by any registry): how a friend is added.
package com.netease.nimlib.sdk.v2.friend.param;

import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddMode;

public class V2NIMFriendAddParams {
    public final V2NIMFriendAddMode addMode;

    V2NIMFriendAddParams(V2NIMFriendAddMode addMode) {
        this.addMode = addMode;
    }

    public static class V2NIMFriendAddParamsBuilder {
        private final V2NIMFriendAddMode mode;

        private V2NIMFriendAddParamsBuilder(V2NIMFriendAddMode mode) {
            this.mode = mode;
        }

        public static V2NIMFriendAddParamsBuilder builder(V2NIMFriendAddMode mode) {
            return new V2NIMFriendAddParamsBuilder(mode);
        }

        public V2NIMFriendAddParams build() {
            return new V2NIMFriendAddParams(mode);
        }
    }
}
