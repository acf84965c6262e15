/*
 * Two kinds of custom chatroom message, each with a fixed integer code (1 and 2) that getValue
 * returns.
 */
package com.fenririx.nimlib.chatroom;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CustomMsgType {
    TYPE_QUEUE_CHANGE(1),
    TYPE_INTERACTION(2);

    /**
     * Built once from values(), so getEntries always returns the same list in declaration order.
     */
    private static final EnumEntries<CustomMsgType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    private CustomMsgType(int value) {
        this.value = value;
    }

    public static EnumEntries<CustomMsgType> getEntries() {
        return ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
