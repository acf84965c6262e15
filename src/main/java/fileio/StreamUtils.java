/*
 * Helpers for reading and closing streams: readAllBytes drains an InputStream into memory in 8 KB
 * chunks, then closes it via closeQuietly, which swallows any exception from close.
 */
package fileio;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * Utility class for stream operations.
 */
public abstract class StreamUtils {
    /**
     * Closes the specified Closeable stream quietly, ignoring any exceptions.
     */
    public static void closeQuietly(Closeable stream) {
        // A null stream is skipped.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads all bytes from the specified InputStream.
     */
    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            // A read failure is printed and becomes a null result, so callers must check for null.
            e.printStackTrace();
            return null;
        } finally {
            // The input stream is closed on every path, so the caller hands over ownership of it.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }
}
