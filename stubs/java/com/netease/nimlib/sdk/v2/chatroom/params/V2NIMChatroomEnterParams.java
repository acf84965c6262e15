// Stand-in for the NIM IM SDK (not served by any registry): who enters a chatroom and where it connects.
package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomLinkProvider;

public class V2NIMChatroomEnterParams {
    public final V2NIMChatroomLinkProvider linkProvider;
    public String accountId, token;

    V2NIMChatroomEnterParams(V2NIMChatroomLinkProvider linkProvider) {
        this.linkProvider = linkProvider;
    }

    public static class V2NIMChatroomEnterParamsBuilder {
        private final V2NIMChatroomEnterParams params;

        private V2NIMChatroomEnterParamsBuilder(V2NIMChatroomLinkProvider linkProvider) {
            params = new V2NIMChatroomEnterParams(linkProvider);
        }

        public static V2NIMChatroomEnterParamsBuilder builder(V2NIMChatroomLinkProvider linkProvider) {
            return new V2NIMChatroomEnterParamsBuilder(linkProvider);
        }

        public V2NIMChatroomEnterParamsBuilder withAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public V2NIMChatroomEnterParamsBuilder withToken(String token) {
            params.token = token;
            return this;
        }

        public V2NIMChatroomEnterParams build() {
            return params;
        }
    }
}
