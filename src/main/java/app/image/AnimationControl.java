/*
 * Starts or stops the animation of the GIF or animated WebP drawable that an ImageView currently
 * shows, and holds a static view map and a bitmap LruCache as shared state.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.HashMap;

public abstract class AnimationControl {
    private static HashMap views = new HashMap<String, ImageView>();
    public static LruCache bitmapCache = new LruCache<String, Bitmap>(10 * 1024 * 1024);


    /**
     * A null view, or one showing any other kind of drawable, is left alone. Start or stop is only
     * called when the running state differs from the one asked for, so repeating a call with the
     * same flag does nothing.
     */
    public static void setAnimationRunning(ImageView imageView, boolean running) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            if (running && !gifDrawable.isRunning()) {
                gifDrawable.start();
            } else if (!running && gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
        } else {
            Drawable drawable1 = imageView.getDrawable();
            if (drawable1 instanceof WebpDrawable) {
                WebpDrawable webpDrawable = (WebpDrawable) drawable1;
                if (running && !webpDrawable.isRunning()) {
                    webpDrawable.start();
                } else if (!running && webpDrawable.isRunning()) {
                    webpDrawable.stop();
                }
            }
        }
    }
}
