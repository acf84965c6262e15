package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** A pager over a fixed list of pages, in their order; only the shown page is resumed. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public final List<? extends Fragment> pages;

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> pages) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
