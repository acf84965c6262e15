// Stand-in for the NIM IM SDK (not served by any registry): login options (kept, not used by the in-memory server).
package com.netease.nimlib.sdk.v2.auth.option;

public class V2NIMLoginOption {
    public int retryCount;
}
