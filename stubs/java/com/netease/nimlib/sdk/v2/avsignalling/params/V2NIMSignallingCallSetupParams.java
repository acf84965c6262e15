// Stand-in for the NIM IM SDK (not served by any registry): accepting an invite: join the inviter's channel.
package com.netease.nimlib.sdk.v2.avsignalling.params;

public class V2NIMSignallingCallSetupParams {
    public final String channelId, callerAccountId, requestId;

    V2NIMSignallingCallSetupParams(String channelId, String callerAccountId, String requestId) {
        this.channelId = channelId;
        this.callerAccountId = callerAccountId;
        this.requestId = requestId;
    }

    public static class Builder {
        private final V2NIMSignallingCallSetupParams params;

        public Builder(String channelId, String callerAccountId, String requestId) {
            params = new V2NIMSignallingCallSetupParams(channelId, callerAccountId, requestId);
        }

        public V2NIMSignallingCallSetupParams build() {
            return params;
        }
    }
}
