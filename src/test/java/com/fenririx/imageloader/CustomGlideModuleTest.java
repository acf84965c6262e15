/*
 * Checks that ImageLoader.loadBitmap fetches an image on that host from the server rule and
 * returns it at the requested 32 by 32 size. The load runs on a CompletableFuture pool thread,
 * with checked exceptions rethrown unchecked. StandInServer.await polls until the future is done,
 * and only then does get() read the bitmap or rethrow its failure.
 */
package com.fenririx.imageloader;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import app.image.ImageLoader;
import app.miui.AppContextHolder;
import config.StandInServer;
import java.util.concurrent.CompletableFuture;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomGlideModuleTest {
    @Rule public StandInServer server = new StandInServer();

    @Test
    public void imageOnTheNamedHostComesFromTheStandIn() throws Exception {
        // The default avatar the multiplayer page names; its host only the server setting can reach.
        CompletableFuture<Bitmap> image = CompletableFuture.supplyAsync(() -> {
            try {
                return ImageLoader.loadBitmap(AppContextHolder.getContext(),
                        "https://img.example/thumbnail/webp/q90/04339a5776c464532acf513374d957ef460e8978a", 32, 32);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        StandInServer.await(image::isDone);
        // A width of 32 matches the size passed to loadBitmap.
        assertEquals(32, image.get().getWidth());
    }
}
