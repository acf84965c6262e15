// Stand-in for the NIM IM SDK (not served by any registry): an error answer of the in-memory IM server.
package com.netease.nimlib.sdk.v2;

public class V2NIMError {
    public final int code;
    public final String desc;

    public V2NIMError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return code + " " + desc;
    }
}
