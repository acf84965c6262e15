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
                title.setNormalColor(context.getResources().getColor(R.color.text_444_444_444));
                title.setSelectedColor(context.getResources().getColor(R.color.text_151_151_151));
                title.setTextSize(15);
                title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                title.setOnClickListener(v -> {
                    IndicatorNavigator.this.pager.setCurrentItem(index);
                    if (onTabClick != null) onTabClick.onClick(v);
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setColors(context.getResources().getColor(R.color.text_151_151_151));
                line.setMode(LinePagerIndicator.MODE_EXACTLY);
                line.setLineWidth(IndicatorNavigator.this.lineWidth);
                return line;
            }
        });
    }

    public void setOnTabClickListener(View.OnClickListener listener) {
        onTabClick = listener;
    }
}
