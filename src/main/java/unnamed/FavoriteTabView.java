package unnamed;

/** A post list that may be the forum's following tab. */
public interface FavoriteTabView {
    boolean isFavoriteTab();

    /** The following tab was refreshed or selected: its followed games load again. */
    void onFavoriteTabSelected();
}
