package unnamed;

/** The names the bottom tabs are tracked under, by their place in the bar. */
public final class TabPages {
    public static final String[] NAMES = {"tab_first", "tab_second", "tab_third", "tab_fourth", "tab_fifth"};

    private TabPages() {
    }
}
