package unnamed;

/** Content about a game, reported with the game's name, package and category. */
public interface GameItem {
    String getGameName();

    String getPackageName();

    String getUpdateTime();

    String getGameCate();
}
