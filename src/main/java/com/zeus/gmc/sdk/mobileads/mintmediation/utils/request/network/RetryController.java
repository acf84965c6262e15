/*
 * Extends the request controller with one call that triggers an immediate retry.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

public interface RetryController extends HttpRequestController {

    void retryNow();
}
