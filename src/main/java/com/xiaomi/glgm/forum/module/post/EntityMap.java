/*
 * Gson model for one entity in the document's entity map: its type, its mutability and a nested
 * EntityData payload. Any field absent from the JSON stays null, including data, so the payload
 * must be null-checked before reading its strings.
 */
package com.xiaomi.glgm.forum.module.post;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entity from entityMap. Its data fields are the EntityData strings.
 */
public class EntityMap {
    @SerializedName("data")
    @Expose
    public EntityData data;
    @SerializedName("mutability")
    @Expose
    public String mutability;
    @SerializedName("type")
    @Expose
    public String type;

    public EntityData getData() {
        return data;
    }

    public void setData(EntityData data) {
        this.data = data;
    }

    public String getMutability() {
        return mutability;
    }

    public void setMutability(String mutability) {
        this.mutability = mutability;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
