package unnamed;

/** The main screen as its tab pages see it: the count of unread messages shown on their tabs. */
public interface MainTabHost {
    void onNotificationCountChanged(int count);

    void clearBadgeCount();
}
