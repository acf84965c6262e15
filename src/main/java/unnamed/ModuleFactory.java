package unnamed;

/** Makes the playback module's player manager. */
public final class ModuleFactory {
    private ModuleFactory() {
    }

    public static PlayerManager create() {
        return new PlayerManager();
    }
}
