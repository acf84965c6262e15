package unnamed;

/** A screen that can be closed by dragging it to the right from its left edge. */
public interface SwipeBackInterface {
    default boolean isSwipeBackEnabled() {
        return true;
    }
}
