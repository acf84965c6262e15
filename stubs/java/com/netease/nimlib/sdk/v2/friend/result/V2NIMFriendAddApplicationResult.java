// Stand-in for the NIM IM SDK (not served by any registry): one page of friend applications, newest first.
package com.netease.nimlib.sdk.v2.friend.result;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import java.util.List;

public class V2NIMFriendAddApplicationResult {
    public final List<V2NIMFriendAddApplication> infos;

    public V2NIMFriendAddApplicationResult(List<V2NIMFriendAddApplication> infos) {
        this.infos = infos;
    }

    @Override
    public String toString() {
        return String.valueOf(infos);
    }
}
