// Stand-in for the NIM IM SDK (not served by any registry): whom to subscribe to; immediateSync sends the current states at once.
package com.netease.nimlib.sdk.v2.subscription.option;

import java.util.List;

public class V2NIMSubscribeUserStatusOption {
    public final List<String> accountIds;
    public final int duration;
    public final boolean immediateSync;

    public V2NIMSubscribeUserStatusOption(List<String> accountIds, int duration, boolean immediateSync) {
        this.accountIds = accountIds;
        this.duration = duration;
        this.immediateSync = immediateSync;
    }
}
