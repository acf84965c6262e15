package unnamed;

/** Opens the user's own page (from the favorite bar of the forum). */
public interface PostListener {
    void openPersonalPage();
}
