// Stand-in for the NIM IM SDK (not served by any registry): a progress callback of a message send.
package com.netease.nimlib.sdk.v2;

public interface V2NIMProgressCallback {
    void onProgress(int progress);
}
