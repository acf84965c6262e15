// Stand-in for Firebase In-App Messaging's message model (the library is not served here).
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
    private final CampaignMetadata campaignMetadata;

    public InAppMessage(CampaignMetadata campaignMetadata) {
        this.campaignMetadata = campaignMetadata;
    }

    public CampaignMetadata getCampaignMetadata() {
        return campaignMetadata;
    }
}
