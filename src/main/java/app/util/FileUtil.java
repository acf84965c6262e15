/*
 * Static file and asset helpers that report failure through a false or null result instead of
 * throwing; createParentDirs is the exception. An asset is copied into a sibling temp file, which
 * is then renamed onto the target. Deletion runs through deleteRecursively and deleteContents
 * calling each other, so a directory is emptied before it is removed. readAssetAsString and
 * readFileAsString only open a stream and pass it, or null when opening failed, to
 * readStreamAsString, which decodes the UTF-8 text and closes the stream.
 */
package app.util;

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
     * Copies through outputFile plus ".temp" (for example a.db becomes a.db.temp) and renames only
     * after the whole asset has been written and flushed. It returns false if there is no parent
     * directory, if opening or reading the asset throws, or if the rename fails.
     */
    public static boolean copyAssetToFile(Context context, String assetPath, File outputFile) {
        File parentDirectory = outputFile.getParentFile();
        // getParentFile is null for a bare relative name such as "a.db", so there is no directory
        // to create.
        if (parentDirectory == null) {
            return false;
        }
        if (!parentDirectory.exists()) {
            parentDirectory.mkdirs();
        }
        // The result of mkdirs is not used; existence is checked again instead, so a directory
        // created meanwhile by someone else still counts.
        if (!parentDirectory.exists()) {
            return false;
        }

        File temp_file = new File(outputFile.toString() + ".temp");

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(assetPath));
            out = new BufferedOutputStream(new FileOutputStream(temp_file));

            byte[] buffer = new byte[8192];
            int count;
            while (true) {
                count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            out.flush();
            // When the rename fails, both the temp copy and any file already at outputFile are
            // removed before returning false.
            if (temp_file.renameTo(outputFile)) {
                return true;
            }
            temp_file.delete();
            outputFile.delete();
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // These run after the return value is chosen, on success and failure alike;
            // closeQuietly skips nulls, so a failure at open still closes whichever stream exists.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Turns the IOException from createParentDirs, or any other exception, into false.
     */
    public static boolean tryCreateParentDirs(File file) {
        try {
            createParentDirs(file);
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Removes everything under folder but leaves folder itself. listFiles returns null when folder
     * is not a directory or cannot be read, and then nothing happens.
     */
    private static void deleteContents(File folder) {
        if (folder == null) {
            return;
        }

        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            // A subdirectory is emptied first because File.delete fails on a directory that still
            // has children.
            if (child.isDirectory()) {
                deleteContents(child);
                child.delete();
            } else {
                deleteRecursively(child);
            }
        }
    }

    /**
     * Ignores null and paths that do not exist. The results of delete are not checked, so anything
     * that cannot be removed is left behind without a signal.
     */
    public static void deleteRecursively(File path) {
        if (path != null && path.exists()) {
            if (path.isDirectory()) {
                deleteContents(path);
                path.delete();
            } else {
                path.delete();
            }
        }
    }

    /**
     * A null or empty path is ignored rather than turned into a File.
     */
    public static void deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * Returns null for an empty path. A missing asset is logged, and the null stream then makes
     * readStreamAsString return null as well.
     */
    public static String readAssetAsString( Context context, String filePath ) {
        Logger.debug("FileUtil", "readJsonFormAssets, filePath: " + filePath);
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn("FileUtil", "filePath is empty !");
            return null;
        }
        InputStream inputStream = null;

        try {
            inputStream = context.getAssets().open(filePath);
        } catch (IOException ex) {
            Logger.exception("FileUtil", "File doesn't exist: " + filePath, ex);
        }

        return FileUtil.readStreamAsString(inputStream);
    }

    /**
     * Takes ownership of the stream and closes it in every case. Returns null for a null stream,
     * or when any read throws, because result is only set once end of stream is reached; partial
     * text is never returned.
     */
    public static String readStreamAsString( InputStream inputStream ) {
        String result = null;
        if (inputStream != null) {
            StringWriter writer = new StringWriter();
            InputStreamReader inputStreamReader = null;

            try {
                inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                char[] buffer = new char[8192];

                while (true) {
                    int count = inputStreamReader.read(buffer);
                    if (count == -1) {
                        result = writer.toString();
                        break;
                    }
                    writer.write(buffer, 0, count);
                }
            } catch (Exception ex) {
                Logger.printThrowable(ex);

            } finally {
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException ex) {
                        Logger.printThrowable(ex);
                    }
                }

                // The raw stream is also closed directly, which covers the case where building the
                // reader failed before it could take over the stream.
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    Logger.printThrowable(ex);
                }
            }
        }
        return result;
    }

    /**
     * A missing or unreadable file raises FileNotFoundException, an IOException, so fis stays null
     * and the result is null. A null filePath makes new File throw NullPointerException, which is
     * not caught here.
     */
    public static String readFileAsString(String filePath) {
        FileInputStream fis = null;
        try {
            File f = new File(filePath);
            fis = new FileInputStream(f);
        } catch (IOException e) {
            Logger.error("FileUtil", "IOException: " + e);
        }
        return FileUtil.readStreamAsString(fis);
    }


    /**
     * Returns false when nothing exists at the path. Otherwise it returns the result of
     * File.delete, which for a directory succeeds only if the directory is empty.
     */
    public static boolean deleteFile(String sFileName) {
        File file = new File(sFileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }

    }

    /**
     * The path is made canonical first, so "a/../b/c.txt" resolves to b as the parent. A file with
     * no parent, such as the filesystem root, throws. The mkdirs result is checked through
     * isDirectory, so a directory created concurrently still counts as success.
     */
    public static void createParentDirs(File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null) {
            throw new IOException("Unable to create parent directories of " + file);
        } else if (!parent.exists()) {
            parent.mkdirs();
            if (!parent.isDirectory()) {
                throw new IOException("Unable to create parent directories of " + file);
            }
        }
    }

    /**
     * Returns true only when the bytes were written and flushed. An existing file is truncated.
     * Errors while creating the file are only logged, because FileOutputStream creates the file
     * anyway. A null content throws inside the try and gives false. getBytes uses the platform
     * default charset.
     */
    public static boolean writeStringToFile(String filePath, String content) {
        System.currentTimeMillis();
        File file = new File(filePath);
        boolean result = false;
        if (!file.exists()) {
            try {
                // getParentFile is null for a bare file name; the resulting NullPointerException
                // is caught by the catch below and writing is still attempted.
                File path = file.getParentFile();
                if (!path.exists()) {
                    path.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        FileOutputStream setContent = null;
        try {
            setContent = new FileOutputStream(file);
            setContent.write(content.getBytes());
            setContent.flush();
            result = true;

        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            FileUtil.closeQuietly(setContent);
        }
        System.currentTimeMillis();
        return result;
    }
}
