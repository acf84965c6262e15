/*
 * Gson model for a whole rich-text document: the ordered list of blocks plus the entity map keyed
 * by string. The JSON names live in the two public constants, which the @SerializedName marks
 * reuse, so the names are defined in one place. Both fields stay null when their key is missing.
 */
package com.xiaomi.glgm.forum.module.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class DocumentBlock {
    public static final String KEY_BLOCKS = "blocks";
    public static final String KEY_ENTITY_MAP = "entityMap";

    @SerializedName(KEY_BLOCKS)
    @Expose
    public List<Block> blocks = null;
    @SerializedName(KEY_ENTITY_MAP)
    @Expose
    public Map<String, EntityMap> entityMap = null;

    public List<Block> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<Block> blocks) {
        this.blocks = blocks;
    }

    public Map<String, EntityMap> getEntityMap() {
        return entityMap;
    }

    public void setEntityMap(Map<String, EntityMap> entityMap) {
        this.entityMap = entityMap;
    }
}
