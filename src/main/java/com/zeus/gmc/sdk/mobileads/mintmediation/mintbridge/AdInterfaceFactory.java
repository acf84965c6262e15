/*
 * Creates the AdInterface for callers; every call returns a new MintAdImpl bound to the given
 * callback.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge;

import androidx.annotation.NonNull;

import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.mint.MintAdImpl;

public class AdInterfaceFactory {

    public static AdInterface createAdInterface(@NonNull AdInterface.AdInterfaceCallback callback) {
        return new MintAdImpl(callback);
    }

}
