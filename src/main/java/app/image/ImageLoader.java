/*
 * Wraps Glide image loading for ImageViews and adds bitmap helpers. Each public load method fills
 * loadInternal's long positional parameter list with -1 or null defaults. loadInternal checks
 * isContextValid, picks a bitmap or drawable request by device class, adds placeholder, error,
 * transformation and listener, then loads into the view. preload and loadBitmap build separate
 * bitmap-only requests, while cropSquare, scaleBitmap and drawableToBitmap draw new bitmaps on a
 * Canvas.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.WebpBitmapFactory;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.integration.webp.decoder.WebpDownsampler;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.fenririx.DeviceAnimationCheck;

import java.util.concurrent.ExecutionException;

public abstract class ImageLoader {

    /**
     * Returns a square bitmap whose edge is the smaller of the two sizes rounded down to an even
     * number. Without a region, the center of the source, shrunk by scale, is cut out; with a
     * region, its width and height set the edge and the whole region is drawn stretched into the
     * square.
     */
    public static Bitmap cropSquare(Bitmap src, float scale, Rect region) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // A zero, negative or above-one scale falls back to one, so the full image size is used.
        if (scale <= 0 || scale > 1) {
            scale = 1;
        }
        int minWidth = (int) (width * scale);
        int maxHeight = (int) (height * scale);
        if (region != null) {
            minWidth = region.width();
            maxHeight = region.height();
        }
        int b = (int) (Math.min(minWidth, maxHeight) / 2);
        int length = (int) (b * 2);
        Bitmap output = Bitmap.createBitmap(length, length,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        if (region == null) {
            region = new Rect();
            // Centers the crop: for a 200x100 source at scale 0.5, minWidth 100 and maxHeight 50
            // give b 25 and an edge of 50, and the region becomes 75,25 to 125,75.
            int min = (int) ((width - b * 2) / 2);
            int min1 = (int) ((height - b * 2) / 2);
            int max = min + b * 2;
            int max1 = min1 + b * 2;
            region.set(min, min1, max, max1);
        }

        Rect rect = new Rect();
        rect.set(0, 0, b * 2, b * 2);
        canvas.drawBitmap(src, region, rect, new Paint(Paint.ANTI_ALIAS_FLAG));

        canvas.save();
        canvas.restore();

        return output;
    }

    /**
     * Makes a square output as wide as src, copies src's top square into it, then stretches
     * panelIcon to that square and draws it on top. For a 100x150 src and a 50x25 panelIcon, sx is
     * 2 and sy is 4, so the overlay becomes 100x100.
     */
    public static Bitmap scaleBitmap(Bitmap src, Bitmap panelIcon) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int srcWidth = src.getWidth();
        int srcHeight = srcWidth;
        Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);

        Bitmap output = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(src, srcRect, srcRect, null);

        int destWidth = width;
        int destHeight = srcHeight;

        float sx = ((float) destWidth) / panelIcon.getWidth();
        float sy = ((float) destHeight) / panelIcon.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        Bitmap bitmap = Bitmap.createBitmap(panelIcon, 0, 0, panelIcon.getWidth(),
                panelIcon.getHeight(), matrix, true);
        canvas.drawBitmap(bitmap, srcRect, srcRect, null);

        canvas.save();
        canvas.restore();

        return output;
    }

    public static void loadCircle(Object url, ImageView view, int placeHolderRid) {
        loadInternal(view.getContext(), false, url, view, -1, -1, placeHolderRid, null, -1, null, -1, null, new CircleCrop());
    }

    public static void loadWithError(Object url, ImageView view, int errorRid) {
        loadInternal(view.getContext(), false, url, view, -1, -1, -1, null, -1, null, errorRid, null, null);
    }

    public static void loadWithPlaceholderAndError(Object url, ImageView view, int placeHolderRid,
                                                   int errorRid) {
        loadInternal(view.getContext(), false, url, view, -1, -1, placeHolderRid, null, -1, null,
                errorRid, null, null);
    }

    public static void loadWithListener(Object url, ImageView view, int placeHolderRid, int errorRid,
                                        RequestListener requestOptions, Transformation transformation) {
        loadInternal(view.getContext(), false, url, view, -1, -1, placeHolderRid, null, -1, null,
                errorRid, requestOptions, transformation);
    }

    public static void loadResource(int resId, ImageView view) {
        loadInternal(view.getContext(), false, resId, view, -1, -1, -1, null, -1, null, -1, null, null);
    }

    public static void load(Object url, ImageView view) {
        loadInternal(view.getContext(), false, url, view, -1, -1, -1, null, -1, null, -1, null, null);
    }

    public static void loadWithPlaceholder(Object url, ImageView view, int placeHolderRid) {
        loadInternal(view.getContext(), false, url, view, -1, -1, placeHolderRid, null, -1, null, -1,
                null, null);
    }

    public static void loadWithCallback(Object url, ImageView view, int placeHolderRid, Transformation transformation) {
        loadInternal(view.getContext(), false, url, view, -1, -1, placeHolderRid, null, -1, null, -1, null, transformation);
    }

    public static void loadWithOptions(Object url, ImageView view, int placeHolderRid, Transformation transformation, RequestListener options) {
        loadInternal(view.getContext(), false, url, view, -1, -1, placeHolderRid, null, -1, null, -1, options, transformation);
    }

    /**
     * Width and height of -1 mean no size override, and resource ids only count when above zero. A
     * resource id wins over a drawable for both placeholder and error. Nothing is loaded when the
     * context fails isContextValid.
     */
    private static void loadInternal(Context context, boolean preload, Object url, ImageView view, int width, int height, int placeHolderRid, Drawable placeHolderDrawable, int errorRid, Drawable errorDrawable, int cornerRadius, RequestListener options, Transformation transformation) {
        if (!isContextValid(context)) {
            return;
        }
        RequestBuilder<?> requestBuilder;
        // Low-end devices get a bitmap request in RGB_565, two bytes per pixel instead of four, so
        // animated sources decode as one still frame; other devices get a drawable request that
        // keeps GIF and WebP animation.
        if (DeviceAnimationCheck.isLowEndDevice(context)) {
            requestBuilder = Glide.with(context).asBitmap().format(DecodeFormat.PREFER_RGB_565);
        } else {
            requestBuilder = Glide.with(context).asDrawable();
        }
        // The request gives up after 8000 milliseconds; AUTOMATIC lets Glide choose what to keep
        // in the disk cache based on where the data came from.
        requestBuilder = requestBuilder.load(url).timeout(8000)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (placeHolderRid > 0) {
            requestBuilder = requestBuilder.placeholder(placeHolderRid);
        } else if (placeHolderDrawable != null) {
            requestBuilder = requestBuilder.placeholder(placeHolderDrawable);
        }
        if (errorRid > 0) {
            requestBuilder = requestBuilder.error(errorRid);
        } else if (errorDrawable != null) {
            requestBuilder = requestBuilder.error(errorDrawable);
        }

        // This static flag is global, so setting it here affects every later WebP decode in the
        // process, not just this request.
        WebpBitmapFactory.sUseSystemDecoder = false;
        // An explicit transformation takes precedence over cornerRadius.
        // WebpDrawableTransformation applies the same bitmap transformation to each frame of an
        // animated WebP, which the plain transform call does not reach.
        if (transformation != null) {
            requestBuilder = requestBuilder.transform(transformation);
            requestBuilder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation)).set(WebpDownsampler.USE_SYSTEM_DECODER, false);
        } else if (cornerRadius > 0) {
            RoundedCorners bitmapTransformation = new RoundedCorners(cornerRadius);
            requestBuilder = requestBuilder.transform(new MultiTransformation(new CenterCrop(), bitmapTransformation));
            requestBuilder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(bitmapTransformation)).set(WebpDownsampler.USE_SYSTEM_DECODER, false);
        }
        if (options != null) {
            requestBuilder = requestBuilder.listener(options);
        }

        // A preload without both sizes above zero loads nothing; a normal load without them lets
        // Glide size the image to the view.
        if (preload) {
            if (width > 0 && height > 0) {
                requestBuilder.preload(width, height);
            }
        } else {
            if (width > 0 && height > 0) {
                requestBuilder = requestBuilder.override(width, height);
            }
            requestBuilder.into(view);
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap, or renders an adaptive icon's background and
     * foreground layered at their intrinsic size. Any other drawable, or any failure such as a
     * size createBitmap rejects or running out of memory, yields null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        try {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
                AdaptiveIconDrawable icon = (AdaptiveIconDrawable) drawable;
                Drawable background = icon.getBackground();
                Drawable foreground = icon.getForeground();
                Drawable[] arrDrawable = new Drawable[2];
                arrDrawable[0] = background;
                arrDrawable[1] = foreground;
                LayerDrawable layerDrawable = new LayerDrawable(arrDrawable);
                int intrinsicWidth = layerDrawable.getIntrinsicWidth();
                int intrinsicHeight = layerDrawable.getIntrinsicHeight();
                Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must be set before drawing, since a drawable with its default empty
                // bounds would leave the bitmap transparent.
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Only on the main thread is an Activity checked, failing once it is destroyed or finishing,
     * because Glide.with rejects a destroyed Activity there; off the main thread Glide uses the
     * application context, so any non-null context passes.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isDestroyed() && !activity.isFinishing();
            }
        }
        return true;
    }

    /**
     * Starts a background bitmap load at the given size into Glide's caches; the returned target
     * is not kept, so the result is only seen through the listener.
     */
    public static void preload(Context context, Object url, int width, int height, RequestListener options) {
        if (!isContextValid(context)) {
            return;
        }
        RequestBuilder<?> requestBuilder;
        requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(url).listener(options).submit(width, height);
    }

    /**
     * Blocks until a center-cropped bitmap of the given size is decoded, so it must run off the
     * main thread, where Glide's get throws; load failures surface as ExecutionException.
     */
    public static Bitmap loadBitmap(Context context, Object url, int width, int height) throws InterruptedException, ExecutionException {
        if (!isContextValid(context)) {
            return null;
        }
        RequestBuilder<?> requestBuilder;
        requestBuilder = Glide.with(context).asBitmap();
        requestBuilder = requestBuilder.load(url).centerCrop();
        return (Bitmap) requestBuilder.submit(width, height).get();
    }
}
