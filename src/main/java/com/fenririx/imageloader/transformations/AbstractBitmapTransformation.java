/*
 * Base class for bitmap transformations run through Glide. Subclasses implement only
 * transformBitmap. The final method a checks the requested size, replaces Integer.MIN_VALUE with
 * the source bitmap's own width or height, and passes the application context and Glide's shared
 * bitmap pool to transformBitmap. If the subclass returns the same bitmap, the original resource
 * is handed back. Otherwise the new bitmap is wrapped in a resource tied to that pool.
 */
package com.fenririx.imageloader.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import j0.k_2;

import t.h_2;

public abstract class AbstractBitmapTransformation implements h_2 {
    protected abstract Bitmap transformBitmap(Context context, BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public final Resource a(Context context, Resource resource, int outWidth, int outHeight) {
        boolean unchanged;
        Bitmap toTransform;
        Bitmap transformed;
        apply: {
            // A failed size check ends the call with an IllegalArgumentException before any bitmap
            // is read.
            if (!k_2.v(outWidth, outHeight)) {
                throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
            } else {
                BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
                toTransform = (Bitmap)resource.get();
                // Integer.MIN_VALUE means keep the source dimension: for a 300x200 bitmap with
                // outWidth MIN_VALUE, the transform runs at width 300.
                if (outWidth == Integer.MIN_VALUE) {
                    outWidth = toTransform.getWidth();
                }

                if (outHeight == Integer.MIN_VALUE) {
                    outHeight = toTransform.getHeight();
                }

                transformed = this.transformBitmap(context.getApplicationContext(), bitmapPool, toTransform, outWidth, outHeight);
                unchanged = toTransform.equals(transformed);
                // No new resource is made for an unchanged bitmap, so the caller keeps the one it
                // passed in.
                if (unchanged) {
                    break apply;
                }

                Resource result = BitmapResource.obtain(transformed, bitmapPool);
                return result;
            }
        }

        unchanged = false;
        return unchanged ? resource : resource;
    }

    /**
     * Gives the result the same density as its source, so both are scaled alike when drawn.
     */
    void copyDensity(Bitmap source, Bitmap bitmap) {
        bitmap.setDensity(source.getDensity());
    }
}
