/*
 * Glide factory that returns a new AppIconLoader bound to the stored context on each build call;
 * it keeps no other state, so teardown has nothing to release.
 */
package app.image;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class AppIconLoaderFactory implements ModelLoaderFactory<PackageModel, InputStream> {

    Context context;

    public AppIconLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<PackageModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new AppIconLoader(this.context);
    }

    @Override
    public void teardown() {
    }
}
