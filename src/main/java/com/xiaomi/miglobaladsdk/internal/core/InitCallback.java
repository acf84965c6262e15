/*
 * Callback interface that reports only whether an init attempt succeeded.
 */
package com.xiaomi.miglobaladsdk.internal.core;

public interface InitCallback {
    void onResult(boolean success);
}
