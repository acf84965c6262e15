package unnamed;

/** Told while the user drags a video's seek bar (a list or pager should not take the drag meanwhile). */
public interface ForumListener {
    void onSeekStart();

    void onSeekEnd();
}
