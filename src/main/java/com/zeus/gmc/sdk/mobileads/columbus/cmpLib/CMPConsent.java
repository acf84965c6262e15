/*
 * Wraps the consent library to show a GDPR consent message and a privacy manager, and passes the
 * resulting consent string to a listener. initCMP must run first: it picks the theme, message
 * language and privacy manager id and builds consentLib. loadMessage, reviewPrivacy, removeView
 * and dispose each check consentLib before acting. The library then calls back into
 * ConsentCallbacks, which records whether GDPR applies, shows or removes the message view, keeps
 * uiReady in step and sends analytics events. dispose releases the library and drops the listener,
 * after which initCMP is needed again.
 */
package com.zeus.gmc.sdk.mobileads.columbus.cmpLib;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sourcepoint.cmplibrary.NativeMessageController;
import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;
import com.sourcepoint.cmplibrary.creation.FactoryKt;
import com.sourcepoint.cmplibrary.creation.SpConfigDataBuilder;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.MessageLanguage;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.MessageStructure;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.TargetingParam;
import com.zeus.gmc.sdk.mobileads.columbus.analytic.AnalyticsInfo;
import com.zeus.gmc.sdk.mobileads.columbus.common.GlobalHolder;
import com.zeus.gmc.sdk.mobileads.columbus.common.SdkConfig;
import com.zeus.gmc.sdk.mobileads.columbus.util.AndroidUtils;
import com.zeus.gmc.sdk.mobileads.columbus.util.MLog;
import com.zeus.gmc.sdk.mobileads.columbus.util.TrackUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class CMPConsent {
    public String activePmId;
    /**
     * Written by onConsentReady and read by reviewPrivacy; volatile so a read sees the latest
     * write from any thread. It stays false until consent data arrives, which keeps reviewPrivacy
     * from opening the privacy manager.
     */
    public volatile boolean applies;
    public ConsentListener consentListener;
    public volatile SpConsentLib consentLib = null;
    /**
     * Set by loadMessage and reviewPrivacy, and read by onUIReady to report how long the view took
     * to appear.
     */
    public long lastLoadTime;
    public int propertyId;
    /**
     * Holds the last view shown by onUIReady, kept so removeView can take it down later.
     */
    public View uiView;
    public volatile boolean uiReady;

    public class ConsentCallbacks implements SpClient {
        @Override // com.sourcepoint.cmplibrary.SpClient
        public ConsentAction onAction(View view, ConsentAction consentAction) {
            // Returning the action unchanged lets the library carry it out as given. Its type code
            // is tracked as the selections value of a SHOW_MESSAGES event.
            if (consentAction != null) {
                MLog.d("CMPConsent", "ActionType: " + consentAction.getActionType().getCode());
                CMPConsent.trackEvent(CMPConsent.this, "SHOW_MESSAGES", consentAction.getActionType().getCode(), 0L);
            }
            return consentAction;
        }

        @Override // com.sourcepoint.cmplibrary.SpClient
        public void onConsentReady(SPConsents consents) {
            // Any missing link from consents to the GDPR consent drops the callback, leaving
            // applies at its earlier value and the listener uncalled.
            if (consents == null || consents.getGdpr() == null || consents.getGdpr().getConsent() == null) {
                return;
            }
            CMPConsent.setApplies(CMPConsent.this, consents.getGdpr().getConsent().getApplies());
            MLog.d("CMPConsent", "onConsentReady getApplies: " + CMPConsent.this.applies);
            String consentString = consents.getGdpr().getConsent().getEuconsent();
            ConsentListener consentListener = CMPConsent.this.consentListener;
            if (consentListener != null) {
                consentListener.onConsentReady(consentString);
            }
        }

        @Override // com.sourcepoint.cmplibrary.SpClient
        public void onError(Throwable error) {
            MLog.e("CMPConsent", "onError: ", error);
        }

        public void onMessageReady(JSONObject message) {
        }

        @Override // com.sourcepoint.cmplibrary.SpClient
        public void onNativeMessageReady(MessageStructure message, NativeMessageController messageController) {
            MLog.d("CMPConsent", "message: " + message);
        }

        @Override // com.sourcepoint.cmplibrary.SpClient
        public void onNoIntentActivitiesFound(String detail) {
            MLog.d("CMPConsent", "onNoIntentActivitiesFound: " + detail);
        }

        @Override // com.sourcepoint.cmplibrary.SpClient
        public void onSpFinished(SPConsents consents) {
            MLog.d("CMPConsent", "onSpFinished " + consents);
            ConsentListener consentListener = CMPConsent.this.consentListener;
            // Only listeners that also implement SPConsentsListener receive the full consent
            // object. Plain listeners get just the string from onConsentReady.
            if (consentListener instanceof SPConsentsListener) {
                ((SPConsentsListener) consentListener).onSpFinished(consents);
            }
        }

        @Override // com.sourcepoint.cmplibrary.SpClient
        public void onUIFinished(View view) {
            MLog.d("CMPConsent", "onUIFinished");
            // Once dispose has nulled consentLib, late UI callbacks neither touch the view nor
            // change uiReady.
            if (CMPConsent.this.consentLib != null) {
                CMPConsent.this.consentLib.removeView(view);
                CMPConsent.setUiReady(CMPConsent.this, false);
            }
        }

        @Override // com.sourcepoint.cmplibrary.SpClient
        public void onUIReady(View view) {
            MLog.d("CMPConsent", "onUIReady");
            // Elapsed time is in whole seconds by integer division; for example, a view ready
            // 2,900 ms after loading is reported as 2. The event is sent even when consentLib is
            // already null.
            CMPConsent.trackEvent(CMPConsent.this, "UI_READY", 0, (System.currentTimeMillis() - CMPConsent.this.lastLoadTime) / 1000);
            if (CMPConsent.this.consentLib != null) {
                CMPConsent.this.uiView = view;
                CMPConsent.this.consentLib.showView(view);
                CMPConsent.setUiReady(CMPConsent.this, true);
            }
        }
    }

    public void dispose() {
        MLog.d("CMPConsent", "dispose");
        if (this.consentLib != null) {
            this.consentLib.dispose();
            this.consentLib = null;
            this.consentListener = null;
        }
    }

    public void initCMP(Activity activity, CMPConfig config, ConsentListener consentListener) {
        String theme;
        String pmId;
        MLog.d("CMPConsent", "initCMP");
        if (activity == null) {
            MLog.e("CMPConsent", "InitCMP failed ,Parameter error");
            return;
        }
        // With a null config, propertyId and activePmId keep their earlier values and the theme
        // falls back to AUTO below.
        if (config != null) {
            CMPConfig.Mode mode = config.mode();
            this.propertyId = config.getPropertyId();
            // DARK always picks the dark id and LIGHT the normal one. Any other mode, including
            // null, follows the system dark setting.
            if (CMPConfig.Mode.DARK.equals(mode) || (!CMPConfig.Mode.LIGHT.equals(mode) && AndroidUtils.isDark(activity.getApplicationContext()))) {
                pmId = config.getDarkPMid();
            } else {
                pmId = config.getPmId();
            }
            // Falls back to the normal id when the chosen one is empty. For example, dark mode
            // with no darkPMid set still gets pmId.
            this.activePmId = TextUtils.isEmpty(pmId) ? config.getPmId() : pmId;
        }
        this.consentListener = consentListener;
        CMPConfig.Mode themeMode = CMPConfig.Mode.AUTO;
        if (config != null) {
            themeMode = config.mode();
        }
        // Applies the same choice rule as above, but for the theme targeting value, so it also
        // works when config is null.
        if (CMPConfig.Mode.DARK.equals(themeMode) || (!CMPConfig.Mode.LIGHT.equals(themeMode) && AndroidUtils.isDark(activity.getApplicationContext()))) {
            theme = "dark";
        } else {
            theme = "light";
        }
        // Map the device language to a supported message language, English otherwise
        String language = AndroidUtils.getLanguage();
        MessageLanguage messageLanguage;
        if ("en".equals(language)) {
            messageLanguage = MessageLanguage.ENGLISH;
        } else if ("de".equals(language)) {
            messageLanguage = MessageLanguage.GERMAN;
        } else if ("es".equals(language)) {
            messageLanguage = MessageLanguage.SPANISH;
        } else if ("fr".equals(language)) {
            messageLanguage = MessageLanguage.FRENCH;
        } else if ("it".equals(language)) {
            messageLanguage = MessageLanguage.ITALIAN;
        } else {
            messageLanguage = MessageLanguage.ENGLISH;
        }
        // The theme reaches the GDPR campaign as a targeting parameter named mode, and the app
        // package name is used as the property name.
        this.consentLib = FactoryKt.makeConsentLib(new SpConfigDataBuilder().addAccountId(1837).addPropertyId(this.propertyId).addPropertyName(activity.getPackageName()).addMessageLanguage(messageLanguage).addMessageTimeout(4000L).addCampaign(CampaignType.GDPR, Arrays.asList(new TargetingParam("mode", theme)), null).build(), activity, new ConsentCallbacks());
        MLog.d("CMPConsent", "makeConsentLib");
    }

    public boolean isUiReady() {
        return this.uiReady;
    }

    public void loadMessage() {
        if (this.consentLib != null) {
            MLog.d("CMPConsent", "loadMessage");
            this.consentLib.loadMessage();
            // Starts the clock that onUIReady reads for the UI_READY event.
            this.lastLoadTime = System.currentTimeMillis();
        }
    }

    public void removeView() {
        MLog.d("CMPConsent", "dispose");
        // Needs a view from an earlier onUIReady. uiView is not cleared afterwards, and uiReady is
        // reset only when both checks pass.
        if (this.consentLib != null && this.uiView != null) {
            this.consentLib.removeView(this.uiView);
            this.uiReady = false;
        }
    }

    public void reviewPrivacy() {
        MLog.d("CMPConsent", "reviewPrivacy");
        // Does nothing until onConsentReady has reported that GDPR applies. It opens the privacy
        // manager on its purposes tab, using the id chosen in initCMP.
        if (this.consentLib != null && this.applies) {
            this.consentLib.loadPrivacyManager(this.activePmId, PMTab.PURPOSES, CampaignType.GDPR);
            this.lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * These static setters return the value they store, so a call can be used as an expression.
     */
    public static boolean setApplies(CMPConsent consent, boolean applies) {
        consent.applies = applies;
        return applies;
    }

    public static boolean setUiReady(CMPConsent consent, boolean uiReady) {
        consent.uiReady = uiReady;
        return uiReady;
    }

    public static void trackEvent(CMPConsent consent, String adEvent, int selections, long times) {
        // getClass on a null consent throws NullPointerException, so a null instance fails here
        // before any event is built.
        consent.getClass();
        AnalyticsInfo analyticsInfo = new AnalyticsInfo();
        analyticsInfo.adEvent = adEvent;
        analyticsInfo.selections = selections;
        analyticsInfo.times = times;
        // The staging flag from SdkConfig decides which analytics config key the event is sent
        // under.
        analyticsInfo.configKey = SdkConfig.USE_STAGING ? "systemadsolution_globalnativestaging" : "systemadsolution_globalnative";
        MLog.d("CMPConsent", "event： " + analyticsInfo.adEvent + " select: " + analyticsInfo.selections);
        TrackUtils.trackAction(GlobalHolder.getApplicationContext(), analyticsInfo);
    }
}
