/*
 * Receives the GDPR consent string once CMPConsent has consent data.
 */
package com.zeus.gmc.sdk.mobileads.columbus.cmpLib;

public interface ConsentListener {
    void onConsentReady(String consentString);
}
