package unnamed;

/** How many installed games have an update, as last reported; shown on the profile tab. */
public final class UpdateBadge {
    public static final String KEY = "update_badge_count";

    private UpdateBadge() {
    }

    public static int getCount() {
        return PrefUtils.getInt(KEY, 0);
    }
}
