// Stand-in for the NIM IM SDK (not served by any registry): a message attachment; raw is the custom message body.
package com.netease.nimlib.sdk.v2.message.attachment;

public class V2NIMMessageAttachment {
    public final String raw;

    public V2NIMMessageAttachment(String raw) {
        this.raw = raw;
    }
}
