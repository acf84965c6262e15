package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.Configuration;

import java.util.Map;

/** PubSub channel on the vendor OS: events are handed to the system analytics service. */
public class PubSubTrackImp extends SystemTrackImp {
    public PubSubTrackImp(Configuration configuration, Map<String, String> options) {
        super("pubsub", configuration.getProjectId());
    }
}
