package app.data;

/**
 * The source bits of a loader's mask: 4 database, 8 local file, 16 asset, 32 network.
 */
public final class SourceFlags {
    private SourceFlags() {
    }

    /** True when the two share a source: a loader allowing db only can still answer a request for db, local or asset. */
    public static boolean contains(int mask, int bit) {
        return (mask & bit) != 0;
    }

    /** Names the bits set, e.g. 36 gives "db|net"; -1 (no source yet) gives "none". */
    public static String describe(int mask) {
        if (mask < 0) return "none";
        StringBuilder sb = new StringBuilder();
        String[] names = {"db", "local", "asset", "net"};
        for (int i = 0; i < names.length; i++) {
            if (contains(mask, 4 << i)) sb.append(sb.length() > 0 ? "|" : "").append(names[i]);
        }
        return sb.toString();
    }
}
