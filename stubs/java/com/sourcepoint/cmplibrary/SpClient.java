// Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmplibrary is not served here).
package com.sourcepoint.cmplibrary;

import android.view.View;

import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.MessageStructure;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;

/**
 * SpConsentLib here calls only onUIReady, onAction, onConsentReady, onUIFinished and onSpFinished.
 */
public interface SpClient {
    ConsentAction onAction(View view, ConsentAction action);

    void onConsentReady(SPConsents consents);

    void onError(Throwable error);

    void onNativeMessageReady(MessageStructure message, NativeMessageController controller);

    void onNoIntentActivitiesFound(String detail);

    void onSpFinished(SPConsents consents);

    void onUIFinished(View view);

    void onUIReady(View view);
}
