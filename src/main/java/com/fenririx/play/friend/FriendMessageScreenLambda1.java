/*
 * Unboxes the composer and change flags for an empty composable body that emits nothing and only
 * brackets trace events.
 */
package com.fenririx.play.friend;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class FriendMessageScreenLambda1 implements Function2 {
   public static final FriendMessageScreenLambda1 INSTANCE = new FriendMessageScreenLambda1();

   @Override
   public Object invoke(Object $composer, Object $changed) {
      this.render((Composer) $composer, ((Number) $changed).intValue());
      return Unit.INSTANCE;
   }

   public final void render(Composer $composer, int $changed) {
      // With the low two bits of $changed equal to 2 and the composer skipping, the group is
      // skipped instead.
      if (($changed & 3) != 2 || !$composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(794052811, $changed, -1, "com.fenririx.play.friend.ComposableSingletons$FriendMessageScreenKt.lambda-1.<anonymous> (FriendMessageScreen.kt:118)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         $composer.skipToGroupEnd();
      }
   }
}
