package com.xiaomi.miglobaladsdk.internal.adholder;

/** How a shown full-screen native ad ended. */
public interface AdInteractionListener {
    void onAdClicked();

    void onAdShowError(String message);

    void onAdCompleted();

    void onAdSkipped();
}
