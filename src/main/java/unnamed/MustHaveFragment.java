/*
 * Shows the must-have albums and games as one flat list and keeps each game's selection in its
 * Recommend row. setMustHave flattens the data and hands it to the adapter. It then reports the
 * games already selected to the host, and later taps report each change. Both paths need the
 * fragment attached to a MustHaveActivity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.http.beans.MustHave;
import com.xiaomi.glgm.home.model.Recommend;
import com.xiaomi.glgm.home.musthave.MustHaveActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The must-have page's list: each album's title, then its games, each with a check. A tap toggles
 * the game's selection and tells the host activity, which sums what is selected.
 */
public class MustHaveFragment extends MessageTabView {
    public String urlPrefix;
    public final BaseQuickAdapter<Recommend, BaseViewHolder> adapter = new BaseQuickAdapter<Recommend, BaseViewHolder>(R.layout.item_must_have) {
        @Override
        protected void convert(BaseViewHolder helper, Recommend item) {
            // A row with a games list is an album heading; game rows have none.
            boolean album = item.getGames() != null;
            ((TextView) helper.getView(R.id.must_have_name)).setText(item.getDisplayName());
            CheckBox check = helper.getView(R.id.must_have_check);
            ImageView icon = helper.getView(R.id.must_have_icon);
            // Visibility and the click listener are set for both row kinds because recycled
            // holders keep what an earlier row set.
            check.setVisibility(album ? View.GONE : View.VISIBLE);
            icon.setVisibility(album ? View.GONE : View.VISIBLE);
            check.setChecked(item.isDefaultSelected());
            if (album) {
                helper.itemView.setOnClickListener(null);
                return;
            }
            ImageLoader.load(icon, urlPrefix, item.getIcon());
            helper.itemView.setOnClickListener(v -> {
                // The flag on the row itself changes, so the state survives rebinding and the host
                // sees it on the item.
                item.defaultSelected = !item.defaultSelected;
                check.setChecked(item.defaultSelected);
                ((MustHaveActivity) requireActivity()).onGameSelectChanged(item);
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        // The id lets the framework save and restore the list's scroll state.
        list.setId(R.id.must_have_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    public void setMustHave(MustHave mustHave) {
        urlPrefix = mustHave.getUrlPrefix();
        List<Recommend> rows = new ArrayList<>();
        // Each album is followed by its games: two albums with 2 and 3 games give 7 rows.
        for (Recommend album : mustHave.getGameAlbums()) {
            rows.add(album);
            rows.addAll(album.getGames());
        }
        adapter.setNewData(rows);
        MustHaveActivity host = (MustHaveActivity) requireActivity();
        // Only pre-selected games are reported, once each, so the host's sum starts from the
        // defaults.
        for (Recommend row : rows) {
            if (row.getGames() == null && row.isDefaultSelected()) host.onGameSelectChanged(row);
        }
    }
}
