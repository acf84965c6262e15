package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.cocos;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.game.CocosGameHandleV2;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.browser.MintGlobalBrowserEventCallback;

/**
 * Bridges Cocos custom commands that carry ad_ actions to mint mediation. One of the init
 * overloads must run before commands are handled, because the shown implementation uses the
 * activity and game controller stored by init.
 */
public interface MintCocosGameCustomCommandHandler {

    /**
     * init sdk without app key and app secret
     *
     * @param activity                     Activity
     * @param cocosGameController          CocosGameController
     * @param appId                        appId
     * @param globalBrowserEventListenter  GlobalBrowserEventListener
     */
    void init(Activity activity, String appId, CocosGameController cocosGameController,
              MintGlobalBrowserEventCallback globalBrowserEventListenter);


    /**
     * init sdk with app key and app secret
     *
     * @param activity                     Activity
     * @param cocosGameController          CocosGameController
     * @param appId                        appId
     * @param appKey                       appKey
     * @param appSecret                    appSecret
     * @param isTest                       isTest
     * @param globalBrowserEventListenter  GlobalBrowserEventListener
     */
    void init(Activity activity, CocosGameController cocosGameController, String appId, 
        boolean isTest, String appKey, String appSecret,
              MintGlobalBrowserEventCallback globalBrowserEventListenter);


    /**
     * init sdk with InitOptions
     *
     * @param activity                     Activity
     * @param cocosGameController          CocosGameController
     * @param initOptions                  InitOptions
     * @param appId                        appId
     * @param globalBrowserEventListenter  GlobalBrowserEventListener
     */
    void init(Activity activity, CocosGameController cocosGameController, InitOptions initOptions,
              String appId, MintGlobalBrowserEventCallback globalBrowserEventListenter);

    /**
     * This method is used to control whether the current handling is required under the mint media switch
     *
     * @param commandPackage CustomCommandPackage
     * @return true : use MintMediation
     *         false: not use MintMediation
     */
    boolean shouldHandleCommand(Bundle commandPackage);

    /**
     * @param commandHandle CustomCommandHandle
     * @param commands      CustomCommandPackage
     */
    void handleCustomCommand(CocosGameHandleV2.CustomCommandHandle commandHandle, Bundle commands);

    /**
     * Drops the stored activity, game controller and listener and destroys the ad controller. The
     * shown implementation cannot be initialised or used again afterwards.
     */
    void destroy();
}
