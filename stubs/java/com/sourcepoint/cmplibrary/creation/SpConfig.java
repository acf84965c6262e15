// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here). A CMP setup: account,
// property, language, timeout and the campaigns with their targeting.
package com.sourcepoint.cmplibrary.creation;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.MessageLanguage;

public class SpConfig {
    public final int accountId;
    public final int propertyId;
    public final String propertyName;
    public final MessageLanguage language;
    public final long timeout;
    public final CampaignType campaign;

    SpConfig(int accountId, int propertyId, String propertyName, MessageLanguage language, long timeout, CampaignType campaign) {
        this.accountId = accountId;
        this.propertyId = propertyId;
        this.propertyName = propertyName;
        this.language = language;
        this.timeout = timeout;
        this.campaign = campaign;
    }
}
