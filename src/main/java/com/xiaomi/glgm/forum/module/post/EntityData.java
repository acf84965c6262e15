/*
 * Gson model for one entity's data payload: alignment, alt text, source, and two pairs of
 * dimensions. Every field, the sizes included, is a String, so a JSON number such as "width": 640
 * is read as "640", and callers must parse it before doing arithmetic. Any field missing from the
 * JSON stays null.
 */
package com.xiaomi.glgm.forum.module.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntityData {
    @SerializedName("alignment")
    @Expose
    public String alignment;
    @SerializedName("alt")
    @Expose
    public String alt;
    /**
     * Kept separate from naturalHeight and naturalWidth below; nothing in this class links the two
     * pairs.
     */
    @SerializedName("height")
    @Expose
    public String height;
    @SerializedName("naturalHeight")
    @Expose
    public String naturalHeight;
    @SerializedName("naturalWidth")
    @Expose
    public String naturalWidth;
    @SerializedName("src")
    @Expose
    public String src;
    @SerializedName("width")
    @Expose
    public String width;

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getNaturalHeight() {
        return naturalHeight;
    }

    public void setNaturalHeight(String naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public String getNaturalWidth() {
        return naturalWidth;
    }

    public void setNaturalWidth(String naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
