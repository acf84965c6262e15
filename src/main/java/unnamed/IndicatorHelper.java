/*
 * Builds an IndicatorNavigator on the pager's context and sets it on a MagicIndicator, then binds
 * the indicator to the pager so that page changes move the strip.
 */
package unnamed;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/** Makes the tab strip of a pager and joins it to the pager. */
public final class IndicatorHelper {
    private IndicatorHelper() {
    }

    public static IndicatorNavigator createNavigator(List<String> titles, ViewPager pager, int lineWidth) {
        return new IndicatorNavigator(pager.getContext(), titles, pager, lineWidth);
    }

    public static void bind(Context context, MagicIndicator indicator, IndicatorNavigator navigator, ViewPager pager) {
        // The navigator is set first, so the pager events that ViewPagerHelper.bind forwards reach
        // this navigator.
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, pager);
    }
}
