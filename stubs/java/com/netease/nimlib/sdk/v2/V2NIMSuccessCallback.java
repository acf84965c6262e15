// Stand-in for the NIM IM SDK (not served by any registry): a success callback, run on the main thread.
package com.netease.nimlib.sdk.v2;

public interface V2NIMSuccessCallback<T> {
    void onSuccess(T result);
}
