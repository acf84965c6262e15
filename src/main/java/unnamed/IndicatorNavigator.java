package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.glgm.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * The older screens' tab strip: one title a page, spread over the width, and a line of the given
 * width under the selected one; a title tap selects its page, then tells the tab-click listener.
 */
public class IndicatorNavigator extends CommonNavigator {
    public final List<String> titles;
    public final ViewPager pager;
    public final int lineWidth;
    public View.OnClickListener onTabClick;
    /** The page the strip belongs to; it hears every tap on a title (two quick taps: back to its top). */
    public LoadingListener host;
    public Integer normalColor, selectedColor;
    public IndicatorMode mode;
    /** The tab shown by an icon (the video tab), -1 for none. */
    public int iconTab = -1;
    public android.graphics.drawable.Drawable icon;

    /** INDICATOR_BOTTOM_HALF: a bar with rounded top corners under the whole title. */
    public enum IndicatorMode {
        INDICATOR_BOTTOM_HALF
    }

    public IndicatorNavigator(Context context, List<String> titles, ViewPager pager, int lineWidth) {
        super(context);
        this.titles = titles;
        this.pager = pager;
        this.lineWidth = lineWidth;
        setAdjustMode(true);
        setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorNavigator.this.titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setText(IndicatorNavigator.this.titles.get(index));
                title.setNormalColor(normalColor != null ? normalColor : context.getResources().getColor(R.color.text_444_444_444));
                title.setSelectedColor(selectedColor != null ? selectedColor : context.getResources().getColor(R.color.text_151_151_151));
                title.setTextSize(15);
                title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                if (index == iconTab && icon != null) title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                title.setOnClickListener(v -> {
                    IndicatorNavigator.this.pager.setCurrentItem(index);
                    if (onTabClick != null) onTabClick.onClick(v);
                    if (host != null) host.onDoubleTapTab();
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                if (mode == IndicatorMode.INDICATOR_BOTTOM_HALF) {
                    com.xiaomi.glgm.base.view.HalfLinePagerIndicator half = new com.xiaomi.glgm.base.view.HalfLinePagerIndicator(context);
                    if (selectedColor != null) half.setColor(selectedColor);
                    return half;
                }
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setColors(context.getResources().getColor(R.color.text_151_151_151));
                line.setMode(LinePagerIndicator.MODE_EXACTLY);
                line.setLineWidth(IndicatorNavigator.this.lineWidth);
                return line;
            }
        });
    }

    public void attachFragment(LoadingListener page) {
        host = page;
    }

    /** Shows the tab at index with an icon before its title (none when the icons are null). */
    public void setIconTab(int index, android.graphics.drawable.Drawable normal, android.graphics.drawable.Drawable selected) {
        iconTab = normal != null && selected != null ? index : -1;
        icon = normal;
    }

    public void setTextColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
    }

    public void setIndicatorMode(IndicatorMode mode) {
        this.mode = mode;
    }

    public void setOnTabClickListener(View.OnClickListener listener) {
        onTabClick = listener;
    }
}
