// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary.model;

public enum ActionType {
    ACCEPT_ALL(11), REJECT_ALL(13);

    private final int code;

    ActionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
