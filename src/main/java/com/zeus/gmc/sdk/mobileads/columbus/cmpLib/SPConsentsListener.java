/*
 * Also receives the full consents object when the consent flow finishes.
 */
package com.zeus.gmc.sdk.mobileads.columbus.cmpLib;

import com.sourcepoint.cmplibrary.model.exposed.SPConsents;

public interface SPConsentsListener extends ConsentListener {
    void onSpFinished(SPConsents consents);
}
