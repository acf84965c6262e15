// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary.model.exposed;

public class GDPRConsent {
    private final boolean applies;
    private final String euconsent;

    public GDPRConsent(boolean applies, String euconsent) {
        this.applies = applies;
        this.euconsent = euconsent;
    }

    public boolean getApplies() {
        return applies;
    }

    public String getEuconsent() {
        return euconsent;
    }
}
