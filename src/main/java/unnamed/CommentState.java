package unnamed;

/** The reviews tab's state that the game page shows its add-review button by: the tab shows, and the user may review. */
public class CommentState {
    public boolean tabVisible;
    public boolean addCommentEnabled;

    public boolean isTabVisible() {
        return tabVisible;
    }

    public void setTabVisible(boolean visible) {
        tabVisible = visible;
    }

    public boolean isAddCommentEnabled() {
        return addCommentEnabled;
    }

    /** A game the user has (installed or updatable) and has not reviewed yet may be reviewed. */
    public void setGameAvailable(boolean available) {
        addCommentEnabled = available;
    }
}
