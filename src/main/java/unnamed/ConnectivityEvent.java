package unnamed;

/**
 * Told when the device's network comes or goes (MUNetMonitor) or the account signs in or out
 * (AccountSyncComponent). Each event carries both states as they are at that moment.
 */
public interface ConnectivityEvent {
    void onNetworkEvent(Event event);

    final class Event {
        public final boolean connected;
        public final boolean loggedIn;

        public Event(boolean connected, boolean loggedIn) {
            this.connected = connected;
            this.loggedIn = loggedIn;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }
    }
}
