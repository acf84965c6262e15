// Stand-in for the NIM IM SDK (not served by any registry): the application-list query (all applications).
package com.netease.nimlib.sdk.v2.friend.option;

public class V2NIMFriendAddApplicationQueryOption {
    public static class V2NIMFriendAddApplicationQueryOptionBuilder {
        public static V2NIMFriendAddApplicationQueryOptionBuilder builder() {
            return new V2NIMFriendAddApplicationQueryOptionBuilder();
        }

        public V2NIMFriendAddApplicationQueryOption build() {
            return new V2NIMFriendAddApplicationQueryOption();
        }
    }
}
