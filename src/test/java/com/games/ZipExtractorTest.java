/*
 * Tests ZipExtractor.unzip on archives built by zip(). zip() writes each name as an entry whose
 * content is the name's own bytes and leaves folder entries, which end in "/", empty.
 */
package com.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipExtractorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private String zip(String... names) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Writing the name as the content lets a file read back prove which entry it came
                // from.
                if (!name.endsWith("/")) out.write(name.getBytes());
            }
        }
        return file.getPath();
    }

    @Test
    public void extractsIntoTheFolderDropsMacFoldersAndRefusesEntriesOutside() throws Exception {
        File out = new File(tmp.getRoot(), "game");
        ZipExtractor.INSTANCE.unzip(zip("Config/", "Config/config", "MACOSX/x"), out.getPath());
        assertEquals("Config/config", new String(Files.readAllBytes(new File(out, "Config/config").toPath())));
        // The MACOSX entry must be skipped, so no folder of that name may be created.
        assertFalse(new File(out, "MACOSX").exists());
        // An entry whose path climbs out of the target with ".." must raise IOException.
        assertThrows(IOException.class, () -> ZipExtractor.INSTANCE.unzip(zip("../evil"), out.getPath()));
        // Nothing may be written beside the target folder either, not even before the throw.
        assertFalse(new File(tmp.getRoot(), "evil").exists());
    }
}
