/*
 * Lays out a category list and a content pane side by side. It loads the categories when the page
 * first becomes visible and puts a new MultiRankFragment into the pane for the chosen category. A
 * selection asked for too early is parked in pendingId and pendingTab. It is replayed when the
 * categories arrive or the page is shown again. loaded guards against a second load and is cleared
 * when the request fails, so the next visibility tries again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.Category;
import com.xiaomi.glgm.home.ui.MultiRankFragment;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The home pager's category page: the categories down the side, and the selected one's rankings
 * (a MultiRankFragment for that category) beside them. The categories load when the page is
 * first shown; a category asked for before (selectCategory) is selected once they are there.
 */
public class CategoryFragment extends MessageTabView implements PageStatsListener {
    /**
     * An anonymous Presenter used for its api and send; dispose stops its work.
     */
    public final Presenter loader = new Presenter() {
    };
    /**
     * selectedId marks the highlighted row; pendingId and pendingTab hold a selection waiting for
     * the categories or the view.
     */
    public String selectedId, pendingId, pendingTab;
    public boolean loaded;
    public final BaseQuickAdapter<Category, BaseViewHolder> adapter = new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_category) {
        @Override
        protected void convert(BaseViewHolder helper, Category item) {
            TextView name = helper.getView(R.id.name);
            name.setText(item.getName());
            // The highlight follows selectedId, so show calls notifyDataSetChanged after changing
            // it.
            name.setSelected(Objects.equals(item.getId(), selectedId));
            helper.itemView.setOnClickListener(v -> {
                RefEventTracker.trackClick(getRefBase(), "category_" + item.getId());
                show(item.getId(), null);
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.category_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        // The list has a fixed width; the pane below gets width 0 and weight 1, so it fills the
        // rest of the row.
        root.addView(list, new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.category_list_width), ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.category_content);
        root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The first visibility starts the load; later ones replay a parked selection once
        // categories are present.
        if (visible && !loaded) load();
        else if (visible && pendingId != null && !adapter.getData().isEmpty()) show(pendingId, pendingTab);
    }

    public void load() {
        // Set before the request, so a visibility change while it runs does not start another.
        loaded = true;
        loader.send(loader.api().categories(), categories -> {
            adapter.setNewData(new ArrayList<>(categories));
            // A parked selection wins over the default first category; an empty answer selects
            // nothing.
            if (pendingId != null) show(pendingId, pendingTab);
            else if (!categories.isEmpty()) show(categories.get(0).getId(), null);
        }, e -> loaded = false);
    }

    /** Shows the category's rankings, on the tab named (RankLocal or RankGlobal's title) when given. */
    public void selectCategory(String categoryId, String tabName) {
        // Until the adapter holds categories the choice is parked; a load starts here only when
        // attached and none has started.
        if (!loaded || adapter.getData().isEmpty()) {
            pendingId = categoryId;
            pendingTab = tabName;
            if (isAdded() && !loaded) load();
            return;
        }
        show(categoryId, tabName);
    }

    public void show(String categoryId, String tabName) {
        // Without an attached fragment and a view there is no pane to fill, so the choice is
        // parked for a later replay.
        if (!isAdded() || getView() == null) {
            pendingId = categoryId;
            pendingTab = tabName;
            return;
        }
        pendingId = null;
        selectedId = categoryId;
        adapter.notifyDataSetChanged();
        // A fresh rank page is made for every selection; replace drops the previous one, and
        // commitAllowingStateLoss lets this run after state is saved.
        MultiRankFragment page = new MultiRankFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("initTab", tabName);
        page.setArguments(args);
        page.setRefBase(RefEventTracker.createRef(getRefBase(), "category_" + categoryId, "games_category_" + categoryId));
        getChildFragmentManager().beginTransaction().replace(R.id.category_content, page).commitAllowingStateLoss();
    }

    public MultiRankFragment current() {
        // Null when detached or when the pane holds some other fragment.
        Fragment f = isAdded() ? getChildFragmentManager().findFragmentById(R.id.category_content) : null;
        return f instanceof MultiRankFragment ? (MultiRankFragment) f : null;
    }

    @Override
    public boolean isScrolledToTop() {
        return current() != null && current().isScrolledToTop();
    }

    @Override
    public void dispose() {
        loader.dispose();
    }
}
