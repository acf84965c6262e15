/*
 * Gson model for one block of a structured rich-text document: its text, type, key, nesting depth,
 * and the entity and inline style ranges over the text. The @Expose marks only matter when Gson is
 * built with excludeFieldsWithoutExposeAnnotation; each field maps to the JSON name in its
 * @SerializedName. Absent fields stay null, including the boxed depth and both range lists, so
 * callers must null-check rather than expect empty lists.
 */
package com.xiaomi.glgm.forum.module.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Block {
    /**
     * Data declares no fields, so a JSON "data" object becomes an empty instance and its contents
     * are dropped.
     */
    @SerializedName("data")
    @Expose
    public Data data;
    @SerializedName("depth")
    @Expose
    public Integer depth;
    /**
     * Null by default, not empty, when the block has no "entityRanges" key.
     */
    @SerializedName("entityRanges")
    @Expose
    public List<EntityRange> entityRanges = null;
    @SerializedName("inlineStyleRanges")
    @Expose
    public List<InlineStyleRange> inlineStyleRanges = null;
    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("type")
    @Expose
    public String type;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public List<EntityRange> getEntityRanges() {
        return entityRanges;
    }

    public void setEntityRanges(List<EntityRange> entityRanges) {
        this.entityRanges = entityRanges;
    }

    public List<InlineStyleRange> getInlineStyleRanges() {
        return inlineStyleRanges;
    }

    public void setInlineStyleRanges(List<InlineStyleRange> inlineStyleRanges) {
        this.inlineStyleRanges = inlineStyleRanges;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
