/*
 * Provides a stateless singleton RippleTheme that turns ripple feedback off. It supplies an
 * unspecified default color and a RippleAlpha whose four alpha values are all zero, so pressed,
 * focused, dragged and hovered ripples draw nothing visible. Each method opens a replace group and
 * closes it before returning, and the start and end calls must stay paired.
 */
package com.fenririx.play.friend;

import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.material.ripple.RippleTheme;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.compose.ui.graphics.Color;

@StabilityInferred(parameters = 1)
public final class NoRippleTheme implements RippleTheme {
   public static final NoRippleTheme INSTANCE = new NoRippleTheme();
   public static final int $stable = 0;

   /**
    * Private so INSTANCE is the only instance.
    */
   private NoRippleTheme() {
   }

   @Override
   @Composable
   public long defaultColor_WaAFU9c(Composer composer, int changed) {
      composer.startReplaceGroup(117405055);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(117405055, changed, -1, "com.fenririx.play.friend.NoRippleTheme.defaultColor (RippleThemeUtils.kt:17)");
      }

      // An unspecified color gives no theme-chosen tint of its own.
      long color = Color.Companion.getUnspecified_0d7_KjU();
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      composer.endReplaceGroup();
      return color;
   }

   @Override
   @Composable
   public RippleAlpha rippleAlpha(Composer composer, int changed) {
      composer.startReplaceGroup(1830087812);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(1830087812, changed, -1, "com.fenririx.play.friend.NoRippleTheme.rippleAlpha (RippleThemeUtils.kt:20)");
      }

      // All four alphas at zero make every ripple state fully transparent.
      RippleAlpha alpha = new RippleAlpha(0.0F, 0.0F, 0.0F, 0.0F);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      composer.endReplaceGroup();
      return alpha;
   }
}
