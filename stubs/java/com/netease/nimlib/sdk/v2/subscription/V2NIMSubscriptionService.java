// Stand-in for the NIM IM SDK (not served by any registry): the user-status subscription service of one client.
package com.netease.nimlib.sdk.v2.subscription;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import java.util.List;

public interface V2NIMSubscriptionService {
    void addSubscribeListener(V2NIMSubscribeListener listener);

    void removeSubscribeListener(V2NIMSubscribeListener listener);

    void subscribeUserStatus(V2NIMSubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure);

    void unsubscribeUserStatus(V2NIMUnsubscribeUserStatusOption option, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure);
}
