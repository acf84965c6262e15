/*
 * Holds fixed host-name lists: six API hosts in apiHosts and one in privacyHosts. Both are
 * raw-typed lists filled by instance initializers, so callers get elements back as Object.
 */
package com.miui.miapm.upload.constants;

import java.util.ArrayList;
import java.util.List;

public abstract class Constants {
    public final static List apiHosts = new ArrayList<String>() {
        {
            add("primary.telemetry.example");
            add("region1.telemetry.example");
            add("region2.telemetry.example");
            add("region3.telemetry.example");
            add("region4.telemetry.example");
            add("testing.telemetry.example");
        }
    };

    public final static List privacyHosts = new ArrayList<String>() {
        {
            add("consent.records.example");
        }
    };


}
