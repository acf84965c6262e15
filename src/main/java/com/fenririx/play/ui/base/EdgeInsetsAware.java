/*
 * Contract for screens that adapt their layout to given visual insets and supply a navigation bar
 * color, returned as a boxed Integer that can be null.
 */
package com.fenririx.play.ui.base;

import androidx.core.graphics.Insets;

public interface EdgeInsetsAware {

    void applyVisualInsetsAdaptation(Insets visualInsets);

    Integer applyVisualNavigationBarColor();
}
