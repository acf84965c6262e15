package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the game card floating over the video list with the list: it slides up out of sight as
 * the list scrolls down (by at most its offset) and back as it scrolls up; onShown runs each time
 * it comes fully back.
 */
public class GameCardScrollListener extends RecyclerView.OnScrollListener {
    public final int offset;
    public final View card;
    public final Runnable onShown;

    public GameCardScrollListener(int offset, View card, Runnable onShown) {
        this.offset = offset;
        this.card = card;
        this.onShown = onShown;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float before = card.getTranslationY();
        float after = Math.max(-offset, Math.min(0, before - dy));
        card.setTranslationY(after);
        if (after == 0 && before != 0 && onShown != null) onShown.run();
    }
}
