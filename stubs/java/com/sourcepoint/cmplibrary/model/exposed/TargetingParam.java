// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary.model.exposed;

public class TargetingParam {
    public final String key;
    public final String value;

    public TargetingParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
