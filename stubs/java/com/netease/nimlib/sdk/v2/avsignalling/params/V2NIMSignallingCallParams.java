// Stand-in for the NIM IM SDK (not served by any registry): an invite: create a channel, join it and invite the callee.
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingConfig;
import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

public class V2NIMSignallingCallParams {
    public final String calleeAccountId, requestId;
    public final V2NIMSignallingChannelType channelType;
    public String channelExtension;

    V2NIMSignallingCallParams(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
        this.calleeAccountId = calleeAccountId;
        this.requestId = requestId;
        this.channelType = channelType;
    }

    public static class Builder {
        private final V2NIMSignallingCallParams params;

        public Builder(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
            params = new V2NIMSignallingCallParams(calleeAccountId, requestId, channelType);
        }

        public Builder channelExtension(String channelExtension) {
            params.channelExtension = channelExtension;
            return this;
        }

        /**
         * Ignores the push config, unlike the SDK builder, which stores it on the params.
         */
        public Builder pushConfig(V2NIMSignallingPushConfig pushConfig) {
            return this;
        }

        /**
         * Ignores the signalling config, which the SDK builder stores.
         */
        public Builder signallingConfig(V2NIMSignallingConfig signallingConfig) {
            return this;
        }

        public V2NIMSignallingCallParams build() {
            return params;
        }
    }
}
