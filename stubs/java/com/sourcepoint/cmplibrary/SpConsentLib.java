// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here). A message is a plain
// view with "Accept all" and "Reject all"; the user's choice gives a GDPR consent that applies,
// whose consent string names the choice and the property, and then the UI finishes.
package com.sourcepoint.cmplibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sourcepoint.cmplibrary.creation.SpConfig;
import com.sourcepoint.cmplibrary.exception.CampaignType;
import com.sourcepoint.cmplibrary.model.ActionType;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.PMTab;
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent;

/**
 * Unlike the library, which fetches messages from its servers, this shows a local view with two
 * buttons; either yields a consent that always applies, with euconsent "accept-all:" or
 * "reject-all:" plus the property id instead of a TCF string.
 */
public class SpConsentLib {
    private final SpConfig config;
    private Activity activity;
    private SpClient client;

    public SpConsentLib(SpConfig config, Activity activity, SpClient client) {
        this.config = config;
        this.activity = activity;
        this.client = client;
    }

    public void loadMessage() {
        show("We value your privacy");
    }

    /**
     * Here tab and campaign are ignored.
     */
    public void loadPrivacyManager(String pmId, PMTab tab, CampaignType campaign) {
        show("Privacy settings " + pmId);
    }

    private void show(String title) {
        if (activity == null || client == null) {
            return;
        }
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(title);
        view.addView(text);
        view.addView(button(view, "Accept all", ActionType.ACCEPT_ALL));
        view.addView(button(view, "Reject all", ActionType.REJECT_ALL));
        client.onUIReady(view);
    }

    private Button button(View message, String label, ActionType type) {
        Button b = new Button(activity);
        b.setText(label);
        b.setOnClickListener(v -> {
            if (client == null) {
                return;
            }
            client.onAction(message, new ConsentAction(type));
            SPConsents consents = new SPConsents(new SPGDPRConsent(new GDPRConsent(true,
                    (type == ActionType.ACCEPT_ALL ? "accept-all:" : "reject-all:") + config.propertyId)));
            client.onConsentReady(consents);
            client.onUIFinished(message);
            client.onSpFinished(consents);
        });
        return b;
    }

    public void showView(View view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void dispose() {
        activity = null;
        client = null;
    }
}
