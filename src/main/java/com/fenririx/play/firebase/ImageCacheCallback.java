/*
 * Adapts a one-argument Kotlin function to a static handler on FcmNotificationHelper. The seven
 * constructor values are captured unchanged and passed along with the callback argument, cast to
 * Bitmap, on every invocation.
 */
package com.fenririx.play.firebase;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class ImageCacheCallback implements Function1 {
   public final ConcurrentHashMap cache;
   public final int cacheSize;
   public final FcmNotificationHelper loader;
   public final float threshold;
   public final ConcurrentHashMap inFlight;
   public final int quality;
   public final Function2 listener;

   public ImageCacheCallback(ConcurrentHashMap cache, int cacheSize, FcmNotificationHelper loader, float threshold, ConcurrentHashMap inFlight, int quality, Function2 listener) {
      this.cache = cache;
      this.cacheSize = cacheSize;
      this.loader = loader;
      this.threshold = threshold;
      this.inFlight = inFlight;
      this.quality = quality;
      this.listener = listener;
   }

   @Override
   public final Object invoke(Object bitmap) {
      // The cast throws ClassCastException if the argument is neither a Bitmap nor null, and the
      // handler's return value is passed straight back.
      return FcmNotificationHelper.downloadCircleImageWithCache$lambda$0$lambda$3$handleFirstBitmapLoaded(this.cache, this.cacheSize, this.loader, this.threshold, this.inFlight, this.quality, this.listener, (Bitmap)bitmap);
   }
}
