/*
 * Optionally cuts a configured region out of the source bitmap, then scales the result uniformly
 * by a factor that cropType picks and draws it into the toWidth × toHeight bitmap that pool.f
 * returns. In transform, the region is given the source size, cut out by cropToRegion and copied
 * as a mutable bitmap; the scale is worked out next, and then the copy is drawn through one shared
 * Paint. The matrix only scales and never translates, so the drawn image is anchored top-left and
 * any overflow to the right or bottom is clipped by the canvas.
 */
package com.fenririx.imageloader.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.e;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.fenririx.imageloader.CropRegion;

import java.security.MessageDigest;
import java.util.Objects;

public class CropTransformation extends BitmapTransformBase {
    private static final int CROP_VERSION = 1;
    /**
     * CROP_VERSION is part of the key prefix, so changing it changes every disk cache key this
     * class produces.
     */
    private static final String CACHE_KEY_PREFIX = "jp.wasabeef.glide.transformations.CropTransformation." + CROP_VERSION;

    public static final int ALIGN_NONE = 0;
    public static final int ALIGN_TOP_LEFT = 1;
    public static final int ALIGN_CENTER = 2;

    public static final int DEFAULT_PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;
    /**
     * One static Paint is shared by all instances; its filter flag smooths pixels when the bitmap
     * is scaled.
     */
    private static final Paint paint = new Paint(DEFAULT_PAINT_FLAGS);

    public enum CropType {
        DEFAULT, WIDTH_SIDE, HEIGHT_SIDE
    }

    private CropType cropType;
    private CropRegion region;

    /**
     * With a null region, transform skips the region cut and only scales.
     */
    public CropTransformation() {
        this(null);
    }

    public CropTransformation(CropRegion region) {
        this(CropType.DEFAULT, region);
    }


    public CropTransformation(CropType cropType, CropRegion region) {

        this.cropType = cropType;
        this.region = region;
    }

    /**
     * Detaching the bitmap leaves the canvas with no reference to the returned result.
     */
    private static void releaseCanvas(final Canvas canvas){
        canvas.setBitmap(null);
    }

    private Bitmap centerCrop(@NonNull Bitmap source, int width, int height) {
        return cropBitmap(source, width, height, ALIGN_CENTER);
    }

    private Bitmap topLeftCrop(@NonNull Bitmap source, int width, int height) {
        return cropBitmap(source, width, height, ALIGN_TOP_LEFT);
    }

    // Cuts the configured region out of the source, clamped to the source bounds.
    private Bitmap cropToRegion(@NonNull final Bitmap source) {
        final int x = region.getX();
        final int y = region.getY();
        final int originalHeight = source.getHeight();
        final int originalWidth = source.getWidth();

        // With cropToEdge the region runs from (x, y) to the source's bottom-right corner, and the
        // region's own width and height are ignored.
        int resultWidth = 0, resultHeight = 0;
        if(region.isCropToEdge()) {
            resultWidth = originalWidth - x;
            resultHeight = originalHeight - y;
        }
        else {
            resultWidth = region.getWidth();
            resultHeight = region.getHeight();

        }
        // Example: source 100 wide, x = 30, region width 90 gives 120 > 100, so the width becomes
        // 70.
        if(resultWidth + x > originalWidth) resultWidth = originalWidth - x;
        if(resultHeight + y > originalHeight) resultHeight = originalHeight - y;

        // If x or y lies at or past the source edge, a size comes out zero or negative and the
        // source is returned uncut.
        if (resultHeight > 0 && resultWidth > 0) return Bitmap.createBitmap(source, x, y, resultWidth, resultHeight);
        return source;
    }

    private Bitmap cropBitmap(@NonNull Bitmap source, int x, int y, int align) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        double screenRatio = (y * 1.0) / (x * 1.0);
        if (screenRatio <= 0) {
            return source;
        }

        int cropWidth = 0;
        int cropHeight = 0;

        if (screenRatio > 1) {
            cropWidth = (int) (sourceHeight / screenRatio);
            cropHeight = sourceHeight;
        } else if (screenRatio < 1) {
            cropHeight = (int) (sourceWidth * screenRatio);
            cropWidth = sourceWidth;
        } else {
            cropHeight = sourceHeight > sourceWidth ? sourceWidth : sourceHeight;
            cropWidth = cropHeight;
        }

        int startX = 0;
        int startY = 0;
        if (align == ALIGN_CENTER) {
            startX = (sourceWidth - cropWidth) / 2;
            startY = (sourceHeight - cropHeight) / 2;
        }

        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }

        if (startX + cropWidth > sourceWidth) {
            cropWidth = sourceWidth - startX;
        }
        if (startY + cropHeight > sourceHeight) {
            cropHeight = sourceHeight - startY;
        }

        if (cropWidth == 0 || cropHeight == 0) {
            return source;
        }

        return Bitmap.createBitmap(source, startX, startY, cropWidth, cropHeight);
    }

    @Override protected Bitmap transform(@NonNull final Context context, @NonNull final e pool, @NonNull final Bitmap source, final int toWidth, final int toHeight) {
        // getConfig can return null, so ARGB_8888 is then used for both the copy and the output
        // bitmap.
        final Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;

        float outWidth = toWidth;
        float outHeight = toHeight;
        Bitmap copy = null;
        if(region != null && region.isEnabled()) {
            // The region is told the current source size before it is read, on every transform
            // call.
            region.setSourceSize(source.getWidth(), source.getHeight());
            copy = cropToRegion(source).copy(config, true);
        }
        else copy = source;

        float width = copy.getWidth();
        float height = copy.getHeight();

        float widthScale = 0;
        // Only the DEFAULT case compares shapes; WIDTH_SIDE and HEIGHT_SIDE fill one side and may
        // leave the other short or clipped.
        switch(cropType) {
            case WIDTH_SIDE:
                widthScale = outWidth / width;
                break;
            case HEIGHT_SIDE:
                widthScale = outHeight / height;
                break;
            case DEFAULT:
                // Compares aspect ratios by cross-multiplying, with no division. Example: copy
                // 400×200 and target 100×100 gives 40000 > 20000, so the scale is 100/200 = 0.5
                // and a 200×100 image is drawn, with its right 100 columns clipped.
                if(width * outHeight > height * outWidth) {
                    widthScale = outHeight / height;
                }
                else {
                    widthScale = outWidth / width;
                }

                break;
        }
        Matrix matrix = new Matrix();
        float scale = widthScale;
        matrix.setScale(scale, scale);

        final Bitmap result = pool.f(toWidth, toHeight, config);
        // Gives the output the same has-alpha setting as the copy, so transparency is kept.
        TransformationUtils.setAlpha(copy, result);

        try {
            final Canvas canvas = new Canvas(result);
            canvas.drawBitmap(copy, matrix, paint);
            releaseCanvas(canvas);
        } catch (Exception ex) {
            // Drawing failures are ignored; the pooled bitmap is returned as is.
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key, equals and hashCode all depend on cropType and region.
        messageDigest.update((CACHE_KEY_PREFIX + cropType + String.valueOf(region)).getBytes(Key.CHARSET));
    }

    @Override public boolean equals(Object o) {
        // Regions are compared with Objects.equals, so two instances with null regions and the
        // same cropType are equal.
        return o instanceof CropTransformation
                && ((CropTransformation) o).cropType == cropType
                && Objects.equals(((CropTransformation) o).region, region);
    }

    @Override public int hashCode() {
        // Objects.hashCode gives 0 for a null region, which keeps this consistent with equals.
        return -1462327117 + cropType.ordinal() * 10 + Objects.hashCode(region) * 31;
    }

    @Override public String toString() {
        // The region is left out, so instances that differ only in region print the same.
        return "CropTransformation(cropType=" + cropType + ")";
    }
}
