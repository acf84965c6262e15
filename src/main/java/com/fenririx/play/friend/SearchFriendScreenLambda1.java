/*
 * Draws a fixed image as a composable lambda. The drawable comes from a painter resource and the
 * content description from a string resource, both loaded through the current composer. When the
 * change flags show nothing changed and the composer is skipping, the image is not redrawn.
 */
package com.fenririx.play.friend;

import androidx.compose.foundation.ImageKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xiaomi.glgm.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class SearchFriendScreenLambda1 implements Function2 {
   public static final SearchFriendScreenLambda1 INSTANCE = new SearchFriendScreenLambda1();

   @Override
   public Object invoke(Object $composer, Object $changed) {
      this.render((Composer) $composer, ((Number) $changed).intValue());
      return Unit.INSTANCE;
   }

   public final void render(Composer $composer, int $changed) {
      // The body runs unless the low two bits of $changed equal 2 and the composer is skipping.
      if (($changed & 3) != 2 || !$composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(383774328, $changed, -1, "com.fenririx.play.friend.ComposableSingletons$SearchFriendScreenKt.lambda-1.<anonymous> (SearchFriendScreen.kt:255)");
         }

         // The null and zero arguments leave the modifier, alignment, content scale, alpha and
         // color filter at their defaults, and the final mask says which of them are defaulted.
         ImageKt.Image(PainterResources_androidKt.painterResource(R.drawable.search_friend_image, $composer, 0), StringResources_androidKt.stringResource(R.string.search_friend_image_description, $composer, 0), null, null, null, 0.0F, null, $composer, 0, 124);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         $composer.skipToGroupEnd();
      }
   }
}
