// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary.creation;

import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.MessageLanguage;
import com.sourcepoint.cmplibrary.model.exposed.TargetingParam;

import java.util.List;

/**
 * Builds an SpConfig; unlike the library, which keeps each added campaign with its targeting,
 * addCampaign here keeps only the last type and ignores params and groupPmId.
 */
public class SpConfigDataBuilder {
    private int accountId;
    private int propertyId;
    private String propertyName;
    private MessageLanguage language = MessageLanguage.ENGLISH;
    private long timeout;
    private CampaignType campaign;

    public SpConfigDataBuilder addAccountId(int id) { accountId = id; return this; }
    public SpConfigDataBuilder addPropertyId(int id) { propertyId = id; return this; }
    public SpConfigDataBuilder addPropertyName(String name) { propertyName = name; return this; }
    public SpConfigDataBuilder addMessageLanguage(MessageLanguage l) { language = l; return this; }
    public SpConfigDataBuilder addMessageTimeout(long ms) { timeout = ms; return this; }

    public SpConfigDataBuilder addCampaign(CampaignType type, List<TargetingParam> params, String groupPmId) {
        campaign = type;
        return this;
    }

    public SpConfig build() {
        return new SpConfig(accountId, propertyId, propertyName, language, timeout, campaign);
    }
}
