/*
 * Walks the consent flow: initCMP receives the activity, a light-mode config built from "pm-1" and
 * 42, and a listener that appends each consent string. reviewPrivacy alone leaves the UI not
 * ready; loadMessage makes it ready and exposes the message view, whose second child is the accept
 * button. Clicking it must deliver "accept-all:42", close the UI and leave applies set.
 */
package com.zeus.gmc.sdk.mobileads.columbus.cmpLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMPConsentTest {
    @Test
    public void theConsentMessageShowsAndTheChoiceReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.miui.AppContextHolder.init(activity.getApplicationContext());
        List<String> consents = new ArrayList<>();
        CMPConsent cmp = new CMPConsent();
        // consents::add is the listener, so each choice's string lands in the list in the order it
        // is reported.
        cmp.initCMP(activity, new CMPConfig.CMPBuilder("pm-1", 42).mode(CMPConfig.Mode.LIGHT).build(), consents::add);
        cmp.reviewPrivacy();
        assertFalse(cmp.isUiReady());
        cmp.loadMessage();
        assertTrue(cmp.isUiReady());
        ViewGroup message = (ViewGroup) cmp.uiView;
        ((Button) message.getChildAt(1)).performClick();
        // The 42 in the reported string is the number given to the builder.
        assertEquals(List.of("accept-all:42"), consents);
        assertFalse(cmp.isUiReady());
        assertTrue(cmp.applies);
    }
}
