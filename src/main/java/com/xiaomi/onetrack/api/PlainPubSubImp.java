package com.xiaomi.onetrack.api;

import com.xiaomi.onetrack.Configuration;

import java.util.Map;

/** PubSub channel without the system service: events go to the project's topic by upload. */
public class PlainPubSubImp extends LocalTrackImp {
    public PlainPubSubImp(Configuration configuration, Map<String, String> options) {
        super("pubsub", configuration.getProjectId());
    }
}
