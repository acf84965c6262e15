// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary.model.exposed;

public class SPConsents {
    private final SPGDPRConsent gdpr;

    public SPConsents(SPGDPRConsent gdpr) {
        this.gdpr = gdpr;
    }

    public SPGDPRConsent getGdpr() {
        return gdpr;
    }
}
