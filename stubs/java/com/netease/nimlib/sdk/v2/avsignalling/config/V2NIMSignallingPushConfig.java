// Stand-in for the NIM IM SDK (not served by any registry): push options of an invite (no push in memory).
package com.netease.nimlib.sdk.v2.avsignalling.config;

public class V2NIMSignallingPushConfig {
}
