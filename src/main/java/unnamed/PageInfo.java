package unnamed;

import androidx.annotation.Keep;

/**
 * The server's setting for the extra video tab: whether it is shown, its name and its two icons
 * (inactive, active), and the game its page starts with.
 */
@Keep
public class PageInfo {
    public boolean active;
    public TabInfo tabInfo;
    public GameInfo gameInfo;

    public boolean isActive() {
        return active;
    }

    public TabInfo getTabInfo() {
        return tabInfo;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    @Keep
    public static class TabInfo {
        public String name;
        public String icon;
        public String activeIcon;

        public String getName() {
            return name;
        }
    }
}
