// Stand-in for the NIM IM SDK (not served by any registry): whom to unsubscribe from.
package com.netease.nimlib.sdk.v2.subscription.option;

import java.util.List;

public class V2NIMUnsubscribeUserStatusOption {
    public final List<String> accountIds;

    public V2NIMUnsubscribeUserStatusOption(List<String> accountIds) {
        this.accountIds = accountIds;
    }
}
