package fileio;

import java.io.File;

/**
 * Utility class for managing file permissions.
 */
public abstract class FilePermissions {
    /**
     * Makes the specified file readable by all users.
     */
    public static void makeReadable(File file) {
        // ownerOnly false grants the permission to everyone; the boolean result is ignored.
        file.setReadable(true, false);
    }

    /**
     * Makes the specified file readable and executable by all users.
     */
    public static void makeReadableAndExecutable(File file) {
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }
}
