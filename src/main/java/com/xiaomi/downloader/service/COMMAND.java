/*
 * Seven download commands, each carrying a fixed integer code from 0 to 6 that getValue returns.
 */
package com.xiaomi.downloader.service;

public enum COMMAND {
    START(0),
    PAUSE(1),
    RESUME(2),
    DELETE(3),
    PAUSE_ALL(4),
    RESUME_ALL(5),
    DELETE_ALL(6);

    private final int value;

    COMMAND(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
