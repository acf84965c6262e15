package unnamed;

/** Something that plays a video inline (a player, or a list of them) that its host starts and stops. */
public interface ListenerInterface {
    default void play() {
    }

    default void pause() {
    }

    /** Whether it was asked to play. */
    default boolean shouldPlay() {
        return false;
    }
}
