package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Slides the favorite bar above the list away as the list scrolls down, and back as it scrolls up. */
public class FavoriteBarScrollListener extends RecyclerView.OnScrollListener {
    public final int barHeight;
    public final View bar;

    public FavoriteBarScrollListener(int barHeight, View bar) {
        this.barHeight = barHeight;
        this.bar = bar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        bar.setTranslationY(Math.max(-barHeight, Math.min(0, bar.getTranslationY() - dy)));
    }
}
