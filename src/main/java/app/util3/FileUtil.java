/*
 * Static file helpers for an Android app: reading assets, files and streams into UTF-8 strings,
 * writing a string to a file, copying an asset to disk through a temporary file, creating parent
 * directories, and deleting single files or whole trees. Each read method hands its stream to
 * readStreamAsString, which closes that stream and returns null on failure, so callers test for
 * null instead of catching exceptions.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import com.fenririx.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public abstract class FileUtil {

    /**
     * Swallows IOException from close so that cleanup in a finally block cannot replace the
     * method's own result; null is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Resolves the canonical path first, so a relative name such as "a.txt" still has a parent.
     * The mkdirs result is ignored and the isDirectory check decides instead, so a directory
     * created meanwhile by another thread still counts as success.
     */
    public static void ensureParentDirs(File file) throws IOException {
        File parentFile = file.getCanonicalFile().getParentFile();
        if (parentFile == null) {
            throw new IOException("Unable to create parent directories of " + file);
        }
        if (!parentFile.exists()) {
            parentFile.mkdirs();
            if (!parentFile.isDirectory()) {
                throw new IOException("Unable to create parent directories of " + file);
            }
        }
    }

    /**
     * Reports failure as false instead of throwing.
     */
    public static boolean tryEnsureParentDirs(File file) {
        try {
            ensureParentDirs(file);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Empties a directory depth-first; each subdirectory is emptied before its own delete, because
     * File.delete fails on a non-empty directory. Failed deletes are ignored, and a null listing
     * does nothing.
     */
    private static void deleteChildren(File file) {
        File[] listFiles;
        if (file != null && (listFiles = file.listFiles()) != null) {
            for (File subFile : listFiles) {
                if (subFile.isDirectory()) {
                    deleteChildren(subFile);
                    subFile.delete();
                } else {
                    deleteRecursively(subFile);
                }
            }
        }
    }

    /**
     * A null or missing path is a no-op, and nothing reports a partial failure.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                deleteChildren(file);
                file.delete();
            } else {
                file.delete();
            }
        }
    }

    /**
     * A null or empty path is ignored rather than turned into a relative File.
     */
    public static void deletePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    /**
     * If the asset cannot be opened, the stream stays null and readStreamAsString returns null.
     */
    public static String readAssetAsString(Context context, String filePath) {
        Logger.debug("FileUtil", "readJsonFormAssets, filePath: " + filePath);

        InputStream inputStream = null;
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn("FileUtil", "filePath is empty !");
            return null;
        }

        try {
            inputStream = context.getAssets().open(filePath);
        } catch (IOException e) {
            Logger.errorWithThrowable("FileUtil", "File doesn't exist: " + filePath, e);
        }

        return readStreamAsString(inputStream);
    }

    public static String readFileAsString(String filePath) {
        InputStream inputStream = null;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            Logger.error("FileUtil", "IOException: " + e);
        }

        return readStreamAsString(inputStream);
    }

    /**
     * Decodes the stream as UTF-8 in chunks of up to 8192 chars and returns the text at end of
     * stream. Any exception is logged and gives null. The finally block closes both the reader and
     * the caller's stream, so the caller must not reuse the stream.
     */
    public static String readStreamAsString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        if (inputStream != null) {
            StringWriter stringWriter = new StringWriter();
            try {
                inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                char[] buffer = new char[8192];
                while (true) {
                    int read = inputStreamReader.read(buffer);
                    if (read != -1) {
                        stringWriter.write(buffer, 0, read);
                    } else {
                        return stringWriter.toString();
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException e2) {
                        Logger.logException(e2);
                    }
                }
                try {
                    inputStream.close();
                } catch (Exception e3) {
                    Logger.logException(e3);
                }
            }
        }
        return null;
    }

    /**
     * Returns false when the file is absent or the delete fails.
     */
    public static boolean deleteFile(String str) {
        File file = new File(str);
        return file.exists() && file.delete();
    }

    /**
     * Writes the asset to a sibling temp file and then renames it, so targetFile only appears once
     * the copy is written out; for /x/a.db the temp file is /x/a.db.temp. If the rename fails,
     * both files are deleted. Any exception, including a missing asset, gives false.
     */
    public static boolean copyAssetToFile(Context context, String assetPath, File targetFile) {
        File parentFile = targetFile.getParentFile();
        if (parentFile == null) {
            return false;
        }
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!parentFile.exists()) {
            return false;
        }

        File tempFile = new File(targetFile + ".temp");
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = new BufferedInputStream(context.getAssets().open(assetPath));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
            // Must run before the rename so the buffered tail of the asset reaches the temp file.
            bufferedOutputStream.flush();
            if (tempFile.renameTo(targetFile)) {
                return true;
            }
            tempFile.delete();
            targetFile.delete();
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(bufferedOutputStream);
        }
    }

    // Returns whether the content was written.
    public static boolean writeStringToFile(String filePath, String content) {
        // A missing file and its parents are created first; a failure there is only logged, and
        // the write below still decides the result. The file is opened without append, so existing
        // content is replaced.
        boolean isSuccess = false;
        System.currentTimeMillis();
        FileOutputStream fileOutputStream = null;
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        try {
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(content.getBytes());
                fileOutputStream.flush();
                // Set only after both write and flush succeed; a failure in close does not change
                // it.
                isSuccess = true;
            } catch (Exception e2) {
                Logger.logException(e2);
            }
        } finally {
            closeQuietly(fileOutputStream);
        }

        System.currentTimeMillis();
        return isSuccess;
    }
}
