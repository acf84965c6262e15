/*
 * Gson model for a span of block text tied to an entity: key, offset and length. All three are
 * boxed Floats, so JSON integers read as floats (3 becomes 3.0f) and must be converted before use
 * as string indices. Missing values stay null.
 */
package com.xiaomi.glgm.forum.module.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntityRange {
    @SerializedName("key")
    @Expose
    public Float key;
    @SerializedName("length")
    @Expose
    public Float length;
    @SerializedName("offset")
    @Expose
    public Float offset;

    public Float getKey() {
        return key;
    }

    public void setKey(Float key) {
        this.key = key;
    }

    public Float getLength() {
        return length;
    }

    public void setLength(Float length) {
        this.length = length;
    }

    public Float getOffset() {
        return offset;
    }

    public void setOffset(Float offset) {
        this.offset = offset;
    }
}
