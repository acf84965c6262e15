/*
 * Each pager page is built on demand as a vertical column of up to three rows, taken from a
 * consecutive slice of the game list. Each row's text, icon, install button and click are bound,
 * and an exposure is reported per row. The item type picks the position prefix and whether place
 * numbers show. The column itself is the key object the pager gets back, and destroyItem removes
 * it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.base.view.InstallButton;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.home.model.Recommend;

import java.util.List;

/**
 * The pages of a feed card that lists games (a vertical album, a local or global ranking): three
 * games a page, each with its place, icon, name, category and install button; a tap opens the game.
 */
public class RankPagerAdapter extends PagerAdapter {
    public static final int PER_PAGE = 3;
    public final ComponentManager provider;
    public final Context context;
    public final List<Recommend> games;
    public final FeedRepository loader;
    public final int itemType;
    public final RefBase refBase;
    public final String posPrefix;

    public RankPagerAdapter(ComponentManager provider, Context context, List<Recommend> games, FeedRepository loader, int itemType,
                            RefBase refBase, String posPrefix) {
        this.provider = provider;
        this.context = context;
        this.games = games;
        this.loader = loader;
        this.itemType = itemType;
        this.refBase = refBase;
        this.posPrefix = posPrefix;
    }

    public String posName() {
        // Type 11 gives the local ranking prefix, 12 the global one, and any other type the plain
        // album prefix. The result begins every row's position string.
        return itemType == 11 ? "item_album_vertical_rank_local_inner_" : itemType == 12 ? "item_album_vertical_rank_global_inner_" : "item_album_vertical_inner_";
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 games give (7 + 2) / 3 = 3 pages, the last holding one game, and an
        // empty list gives 0 pages.
        return (games.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the column itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Page 2 covers indexes 6 to 8, capped at the list size so the last page can be short.
        for (int i = page * PER_PAGE; i < Math.min(games.size(), (page + 1) * PER_PAGE); i++) {
            Recommend game = games.get(i);
            // The index is the game's place in the whole list, not within its page.
            String pos = posName() + posPrefix + i;
            View row = LayoutInflater.from(context).inflate(R.layout.item_rank, column, false);
            TextView place = row.findViewById(R.id.rank_index);
            place.setText(String.valueOf(i + 1));
            // Place numbers, one-based, show only for the two ranking types.
            place.setVisibility(itemType == 11 || itemType == 12 ? View.VISIBLE : View.GONE);
            ((TextView) row.findViewById(R.id.name)).setText(game.getDisplayName());
            ((TextView) row.findViewById(R.id.rank_category)).setText(game.getCategoryName());
            ((TextView) row.findViewById(R.id.rank_score)).setText(game.getScoreText());
            ImageLoader.load((ImageView) row.findViewById(R.id.avatar), game.getUrlPrefix(), game.getIcon());
            // With a null provider, or no AppStatusChecker, the install button stays unbound.
            AppStatusChecker checker = provider == null ? null : provider.get(AppStatusChecker.class);
            if (checker != null) checker.bind((InstallButton) row.findViewById(R.id.rank_install), game, refBase, pos, game);
            row.setOnClickListener(v -> {
                RefEventTracker.trackClick(refBase, pos, game);
                ClickHistory.record(game);
                GameDetailActivity.start(context, game.getGameId(), RefEventTracker.createRef(refBase, pos, "games_details"));
            });
            // Exposure is reported when the page is built, which a ViewPager may do for a
            // neighbouring page before it is on screen.
            RefEventTracker.trackExposure(refBase, pos, game);
            column.addView(row);
        }
        container.addView(column);
        return column;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
