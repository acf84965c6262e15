/*
 * Static helpers that fill an ad's views: text goes into TextViews and Buttons, and images are
 * fetched by URL through a Volley ImageLoader and set when it answers. Each helper logs and
 * returns when the target view is null. A null value leaves the view empty instead of showing what
 * it held before.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.fenririx.Logger;

public class AdRendererHelper {
    public static void addCtaButton(@Nullable final Button ctaButton, @Nullable final String ctaText) {
        Logger.logDebug("StreamAd_AdRendererHelper", "addCtaButton: " + ctaText);
        addTextView(ctaButton, ctaText);
    }

    public static void addTextView(@Nullable final TextView textView, @Nullable final String text) {
        if (textView == null) {
            Logger.logDebug("StreamAd_AdRendererHelper", "addTextView: Attempted to add text (" + text + ") to null TextView!");
            return;
        }
        // Text is cleared before the null check, so a null text leaves an empty view rather than
        // the text of a previously bound ad.
        textView.setText(null);

        if (text == null) {
            Logger.logDebug("StreamAd_AdRendererHelper", "Attempted to set TextView contents to null!");
            return;
        }

        textView.setText(text);
    }

    public static void loadImageView(@Nullable final ImageView imageView, @Nullable final String imageUrl) {
        if (imageView == null) {
            Logger.logDebug("StreamAd_AdRendererHelper", "loadImageView: Cannot load image into null imageView!");
            return;
        }

        if (imageUrl == null) {
            Logger.logDebug("StreamAd_AdRendererHelper", "loadImageView: Cannot load image with null imageUrl!");
            // The drawable is cleared so that a reused view does not keep a previous ad's image.
            imageView.setImageDrawable(null);
            return;
        }

        ImageLoader imageLoader = Networking.getImageLoader(imageView.getContext());
        imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logDebug("StreamAd_AdRendererHelper", "loadImageView: Failed to load image, volleyError=" + volleyError);
                imageView.setImageDrawable(null);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                // Volley first calls back at once, with a null bitmap when the image is not
                // cached, and calls again with the bitmap once it arrives. Setting the bitmap each
                // time empties the view on the first call and fills it on the second.
                if (!b) {
                    Logger.logDebug("StreamAd_AdRendererHelper", "loadImageView: Image was not loaded immediately into your ad view!");
                }

                imageView.setImageBitmap(imageContainer.getBitmap());
            }
        });
    }
}
