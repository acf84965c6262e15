/*
 * Unzips every entry of a zip archive into a target folder and checks each entry's resolved path
 * against that folder before creating anything. For each entry, unzip either checks and makes a
 * folder, or asks resolveEntryFile for a checked output file and copies the bytes through one
 * shared 2048-byte buffer. Last, top-level subfolders whose names start with MACOS, in any case,
 * are deleted.
 */
package com.games

import app.util3.FileUtil
import fileio.StreamUtils as IoUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

object ZipExtractor {

    private fun deleteMacOsFolders(baseFolderPath: String) {
        val baseDir = File(baseFolderPath)
        if (!baseDir.exists()) return

        val children = baseDir.listFiles() ?: return
        for (child in children) {
            if (child.isDirectory && child.name.startsWith("MACOS", ignoreCase = true)) {
                FileUtil.deleteRecursively(child)
            }
        }
    }

    private fun resolveEntryFile(folderPath: String, entryName: String): File {
        val normalized = entryName.replace("\\", "/")
        // Backslashes become slashes so both separators split, and trailing empty parts are
        // dropped, so "a\b/" gives ["a", "b"].
        val parts = normalized.split(SLASH_REGEX).dropLastWhile { it.isEmpty() }.toTypedArray()
        val baseDir = File(folderPath)
        var currentPath = baseDir
        return if (parts.isNotEmpty()) {
            for (i in 0 until parts.size - 1) {
                currentPath = File(currentPath, parts[i])
            }
            val target = File(currentPath, parts[parts.size - 1])
            // The check runs before mkdirs, so an entry like "../x" throws before any folder
            // outside the base is made.
            ensureInsideBase(baseDir, target, entryName)
            if (!currentPath.exists()) {
                currentPath.mkdirs()
            }
            target
        } else {
            val target = File(currentPath, normalized)
            ensureInsideBase(baseDir, target, entryName)
            target
        }
    }

    private fun ensureInsideBase(baseDir: File, target: File, entryName: String) {
        // Canonical paths resolve ".." and links on both sides, and the prefix ending in a
        // separator keeps a sibling like "/out2" from passing for base "/out".
        val basePath = File(baseDir, ".").canonicalPath
        val targetPath = target.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        if (targetPath != basePath && !targetPath.startsWith(prefix)) {
            throw IOException("Zip entry is outside of the target dir: $entryName")
        }
    }

    @Throws(IOException::class)
    fun unzip(zipFilePath: String, unzipFolderPath: String) {
        val zipFile = ZipFile(zipFilePath)
        val entries = zipFile.entries()
        val buffer = ByteArray(2048)

        while (entries.hasMoreElements()) {
            val zipEntry = entries.nextElement()
            if (zipEntry.isDirectory) {
                ensureInsideBase(File(unzipFolderPath), File(unzipFolderPath, zipEntry.name.trim()), zipEntry.name)
                File(unzipFolderPath, zipEntry.name.trim()).mkdir()
                continue
            }

            val outputFile = resolveEntryFile(unzipFolderPath, zipEntry.name)
            val output = BufferedOutputStream(FileOutputStream(outputFile))
            val input = BufferedInputStream(zipFile.getInputStream(zipEntry))

            try {
                // A failed read or write ends this entry's copy and leaves a partial file, while
                // the loop goes on to the next entry.
                while (true) {
                    val count = input.read(buffer)
                    if (count == -1) break
                    output.write(buffer, 0, count)
                }
                output.flush()
            } catch (_: Exception) {
                // Per-entry write errors are ignored.
            } finally {
                IoUtils.closeQuietly(input)
                IoUtils.closeQuietly(output)
            }
        }

        deleteMacOsFolders(unzipFolderPath)
    }

    private val SLASH_REGEX = Regex("/")
}
