// Stand-in for the NIM IM SDK (not served by any registry): online-state changes of subscribed users.
package com.netease.nimlib.sdk.v2.subscription;

import com.netease.nimlib.sdk.v2.subscription.model.V2NIMUserStatus;
import java.util.List;

public interface V2NIMSubscribeListener {
    void onUserStatusChanged(List<V2NIMUserStatus> userStatusList);
}
