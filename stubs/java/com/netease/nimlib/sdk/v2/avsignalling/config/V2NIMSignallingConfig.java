// Stand-in for the NIM IM SDK (not served by any registry): signalling options (kept, not used in memory).
package com.netease.nimlib.sdk.v2.avsignalling.config;

public class V2NIMSignallingConfig {
}
