/*
 * Every load method ends in into, which takes a Glide RequestManager, a URL, a placeholder, an
 * optional transformation and an optional size. The manager comes from Glide.with on the view, or
 * from glide, which picks it from whatever host object the caller passes. Corner radii come as
 * pixels, or through dimen as a dimension resource turned into pixels; a radius of zero means no
 * rounding.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The older screens' image loading (Glide): a path under a prefix or a full URL, into an image
 * view, with an optional placeholder, rounded corners (pixels, or a dimension resource) or other
 * transformation. Nothing is loaded for an empty URL; the placeholder shows instead.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static String buildImageUrl(View view, String prefix, String path) {
        return GameInfo.fullUrl(prefix, path);
    }

    static RequestManager glide(Object with, ImageView view) {
        // The checks run from most to least specific, because a FragmentActivity is also an
        // Activity and a Context, and Glide.with ties the request to the host it receives. An
        // object of any other kind falls back to the view.
        if (with instanceof RequestManager) return (RequestManager) with;
        if (with instanceof Fragment) return Glide.with((Fragment) with);
        if (with instanceof FragmentActivity) return Glide.with((FragmentActivity) with);
        if (with instanceof Activity) return Glide.with((Activity) with);
        if (with instanceof Context) return Glide.with((Context) with);
        return Glide.with(view);
    }

    static void into(RequestManager rm, String url, ImageView view, int placeholder, Transformation<Bitmap> transform, int w, int h) {
        if (view == null) return;
        // With no URL no request is started; a nonzero placeholder is set directly on the view.
        if (url == null || url.isEmpty()) {
            if (placeholder != 0) view.setImageResource(placeholder);
            return;
        }
        RequestBuilder<Drawable> request = rm.load(url);
        // The placeholder also serves as the error image, so a failed load shows the same picture
        // as the loading state.
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder);
        // CenterCrop runs before the given transformation, so rounded corners are cut from the
        // already cropped bitmap and sit at the image's edges.
        if (transform != null) request = request.transform(new CenterCrop(), transform);
        // The size is overridden only when both sides are positive; a 0 for either side leaves the
        // sizing to Glide.
        if (w > 0 && h > 0) request = request.override(w, h);
        request.into(view);
    }

    static int dimen(View view, int dimenRes) {
        // Resource 0 gives a radius of 0, which the callers turn into no rounding.
        return dimenRes == 0 ? 0 : view.getResources().getDimensionPixelSize(dimenRes);
    }

    public static void load(ImageView view, String url, int placeholder) {
        into(Glide.with(view), url, view, placeholder, null, 0, 0);
    }

    public static void load(ImageView view, String prefix, String path) {
        load(view, prefix, path, null);
    }

    public static void load(ImageView view, String prefix, String path, ImageOptions options) {
        // Null options give neither a placeholder nor rounding, and a radius of 0 gives no
        // rounding.
        into(Glide.with(view), GameInfo.fullUrl(prefix, path), view, options == null ? 0 : options.placeholder,
                options == null || options.radius == 0 ? null : new RoundedCorners(options.radius), 0, 0);
    }

    public static void load(Object with, String url, ImageView view, int w, int h) {
        into(glide(with, view), url, view, 0, null, w, h);
    }

    public static void load(Object with, String url, ImageView view, int placeholder, int radiusPx, int w, int h) {
        into(glide(with, view), url, view, placeholder, radiusPx > 0 ? new RoundedCorners(radiusPx) : null, w, h);
    }

    /** A game icon with the corner radius of the dimension resource. */
    public static void loadIcon(ImageView view, String prefix, String path, int radiusDimen) {
        loadRounded(view, prefix, path, radiusDimen);
    }

    /** Loads the image and returns its URL. */
    public static String loadImage(View view, String prefix, String path) {
        String url = GameInfo.fullUrl(prefix, path);
        // The URL is built and returned even when the view is not an ImageView, and in that case
        // nothing is loaded.
        if (view instanceof ImageView) into(Glide.with(view), url, (ImageView) view, 0, null, 0, 0);
        return url;
    }

    public static void loadImage(Object with, String url, ImageView view) {
        into(glide(with, view), url, view, 0, null, 0, 0);
    }

    public static void loadImage(Object with, String url, ImageView view, int placeholder) {
        into(glide(with, view), url, view, placeholder, null, 0, 0);
    }

    public static void loadImage(Object with, String url, ImageView view, int placeholder, float radiusPx) {
        // The radius is cut to an int, so a radius of 6.8 pixels rounds the corners by 6.
        into(glide(with, view), url, view, placeholder, radiusPx > 0 ? new RoundedCorners((int) radiusPx) : null, 0, 0);
    }

    public static void loadRoundImage(Object with, String url, ImageView view, int placeholder, int radiusPx) {
        loadImage(with, url, view, placeholder, radiusPx);
    }

    public static void loadRounded(ImageView view, String prefix, String path, int radiusDimen) {
        loadRoundedUrl(view, GameInfo.fullUrl(prefix, path), radiusDimen);
    }

    public static void loadRoundedUrl(ImageView view, String url, int radiusDimen) {
        if (view == null) return;
        int r = dimen(view, radiusDimen);
        into(Glide.with(view), url, view, 0, r > 0 ? new RoundedCorners(r) : null, 0, 0);
    }

    public static void loadWithTransform(ImageView view, String url, int radiusDimen, Transformation<Bitmap> transform) {
        into(Glide.with(view), url, view, 0, transform, 0, 0);
    }

    public static void loadTransformedImage(Object with, String url, ImageView view, int placeholder, Transformation<Bitmap> transform) {
        into(glide(with, view), url, view, placeholder, transform, 0, 0);
    }
}
