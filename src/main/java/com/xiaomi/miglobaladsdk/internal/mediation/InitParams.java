package com.xiaomi.miglobaladsdk.internal.mediation;

/** Extra init options a host may pass; none are read in this build. */
public class InitParams {
}
