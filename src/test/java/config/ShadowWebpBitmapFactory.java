package config;

import com.bumptech.glide.integration.webp.WebpBitmapFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The WebP decoder's native library comes only as Android builds, which this host cannot load; its
 * factory class loads here without it (images then decode through the platform's decoder).
 */
@Implements(value = WebpBitmapFactory.class, isInAndroidSdk = false)
public class ShadowWebpBitmapFactory {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
