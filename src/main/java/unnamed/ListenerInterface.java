package unnamed;

import androidx.lifecycle.LifecycleObserver;

/**
 * Something that plays a video inline (a player, or a list of them) that its host starts and stops,
 * and that follows its page's lifecycle.
 */
public interface ListenerInterface extends LifecycleObserver {
    default void play() {
    }

    default void pause() {
    }

    /** Whether it was asked to play. */
    default boolean shouldPlay() {
        return false;
    }
}
