/*
 * Base for bitmap transformations. The final method checks the requested size and swaps the
 * original-size marker for the bitmap's own dimensions. It then hands the bitmap to the subclass's
 * transform and wraps the output. Subclasses implement only transform.
 */
package com.fenririx.imageloader.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import l0.k_2;

import u.h_2;

public abstract class BaseBitmapTransformation implements h_2 {

    @Override
    public final Resource a(Context context, Resource resource, int width, int height) {
        if (!k_2.v(width, height)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + width + " or height: " + height + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = Glide.c(context).f();

        Bitmap toTransform = (Bitmap) resource.get();
        // Integer.MIN_VALUE means the original size is requested
        int targetWidth = width == Integer.MIN_VALUE ? toTransform.getWidth() : width;
        // Example: a 300x200 bitmap requested at Integer.MIN_VALUE by 100 reaches transform as 300
        // by 100.
        int targetHeight = height == Integer.MIN_VALUE ? toTransform.getHeight() : height;

        Bitmap transformed = transform(context.getApplicationContext(), bitmapPool, toTransform, targetWidth, targetHeight);

        final Resource result;
        // When the subclass returns the same bitmap, the incoming resource is reused. Otherwise
        // the new bitmap is wrapped with the pool so it can be recycled when released.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, bitmapPool);
        }

        return result;
    }


    protected abstract Bitmap transform(Context context, BitmapPool pool,
                                        Bitmap toTransform, int outWidth, int outHeight);

    /**
     * Gives the output the source's density so it draws at the same physical scale.
     */
    void copyDensity(Bitmap source, Bitmap destination) {
        destination.setDensity(source.getDensity());
    }
}
