package unnamed;

import android.util.SparseIntArray;

/**
 * Which inline video player (its controller) is bound to the one playing video, and where each
 * player stopped, so a list can hand playback from card to card.
 */
public class PlayerManager {
    public Object bound;
    public boolean active;
    public final SparseIntArray progress = new SparseIntArray();
    public SeekTarget target;

    /** What the bound player seeks with. */
    public interface SeekTarget {
        void seekTo(int second);
    }

    public void bind(Object controller, SeekTarget target) {
        bound = controller;
        this.target = target;
        active = true;
    }

    public void unbind(Object controller) {
        if (bound == controller) {
            bound = null;
            target = null;
            active = false;
        }
    }

    public boolean isBoundTo(Object controller) {
        return bound == controller;
    }

    public boolean isActive(Object controller) {
        return active && bound == controller;
    }

    public void seekTo(int second) {
        if (target != null) target.seekTo(second);
    }

    public void saveProgress(int key, int second) {
        progress.put(key, second);
    }

    public int getProgress(int key) {
        return progress.get(key);
    }
}
