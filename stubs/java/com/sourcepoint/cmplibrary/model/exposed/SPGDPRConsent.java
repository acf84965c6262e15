// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary.model.exposed;

public class SPGDPRConsent {
    private final GDPRConsent consent;

    public SPGDPRConsent(GDPRConsent consent) {
        this.consent = consent;
    }

    public GDPRConsent getConsent() {
        return consent;
    }
}
