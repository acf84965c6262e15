/*
 * Renders FriendMessageScreen as a two-argument function that unboxes the composer and change
 * flags and skips work when Compose allows.
 */
package com.fenririx.play.friend;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

final class FriendFragmentLambda1 implements Function2 {
   public static final FriendFragmentLambda1 INSTANCE = new FriendFragmentLambda1();

   @Override
   public Object invoke(Object $composer, Object $changed) {
      this.render((Composer) $composer, ((Number) $changed).intValue());
      return Unit.INSTANCE;
   }

   public final void render(Composer $composer, int $changed) {
      // The body runs unless the low two bits of $changed equal 2 and the composer is skipping; in
      // that case skipToGroupEnd keeps the previous output.
      if (($changed & 3) != 2 || !$composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(891131695, $changed, -1, "com.fenririx.play.friend.ComposableSingletons$FriendFragmentKt.lambda-1.<anonymous> (FriendFragment.kt:36)");
         }

         // The trailing 0 passes no change flags to the child screen.
         FriendMessageScreenKt.FriendMessageScreen($composer, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }

   }
}
