/*
 * Immutable holder for a SIM's identifiers; toBundle copies each field under a key equal to its
 * name, and toString prints that Bundle.
 */
package app.sim;

import android.os.Bundle;

public class SimInfo {
    public final String iccid;

    public final String imsi;

    public final String mccmnc;

    public final String line1Number;

    public SimInfo(String iccid, String imsi, String mccmnc,
            String line1Number) {
        this.iccid = iccid;
        this.imsi = imsi;
        this.mccmnc = mccmnc;
        this.line1Number = line1Number;
    }

    public Bundle toBundle() {
        // A new Bundle is built on each call, and null fields are stored as null values under
        // their keys.
        Bundle bundle = new Bundle();
        bundle.putString("iccid", iccid);
        bundle.putString("imsi", imsi);
        bundle.putString("mccmnc", mccmnc);
        bundle.putString("line1Number", line1Number);
        return bundle;
    }

    @Override
    public String toString() {
        return toBundle().toString();
    }
}
