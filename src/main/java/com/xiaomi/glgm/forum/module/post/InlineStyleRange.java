/*
 * Gson model for a styled span of block text: offset, length and style name. Instances sort by
 * offset, with null offsets sorting first.
 */
package com.xiaomi.glgm.forum.module.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InlineStyleRange implements Comparable<InlineStyleRange>{
    @SerializedName("length")
    @Expose
    public Integer length;
    @SerializedName("offset")
    @Expose
    public Integer offset;
    @SerializedName("style")
    @Expose
    public String style;

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Length and style are ignored, so ranges at the same offset compare equal and a stable sort
     * such as Collections.sort keeps their input order.
     */
    @Override
    public int compareTo(InlineStyleRange o) {
        // 按offset排序
        if (this.offset == null && o.getOffset() != null)
            return -1;
        // With offsets null and 5, null sorts first; the check at 695 makes two null offsets
        // equal, so 697 only runs when both are non-null.
        if (this.offset != null && o.getOffset() == null)
            return 1;
        if (this.offset == null)
            return 0;
        return this.offset.compareTo(o.getOffset());
    }
}
