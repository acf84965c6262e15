// Stand-in for the NIM IM SDK (not served by any registry): a failure callback, run on the main thread.
package com.netease.nimlib.sdk.v2;

public interface V2NIMFailureCallback {
    void onFailure(V2NIMError error);
}
