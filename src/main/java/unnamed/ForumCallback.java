package unnamed;

/**
 * A page inside a pager or tab that is told when it becomes, or stops being, the selected one.
 * A page that is a MessageTabView takes the selection as its visibility (and loads when shown).
 */
public interface ForumCallback {
    default void setPageSelected(boolean selected) {
        if (this instanceof MessageTabView) ((MessageTabView) this).setPageVisible(selected);
    }
}
