package unnamed;

/** Told once the shared player has been made. */
public interface PlayerInitListener {
    void onInitialized(SharedPlayer player);

    void onInitFailed(SharedPlayer player);
}
