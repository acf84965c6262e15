/*
 * Glide model loader that accepts every PackageModel and turns it into a LoadData pairing a cache
 * key with an AppIconFetcher.
 */
package app.image;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class AppIconLoader implements ModelLoader<PackageModel /* data you pass to Glide’s .load(…) */,
        InputStream /* data you want to return*/> {

    private Context context;

    public AppIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean handles(PackageModel model) {
        return isSupported(model);
    }

    @Override
    public LoadData<InputStream> buildLoadData(PackageModel model, int width, int height, Options options) {
        return buildLoadDataWith(model, width, height, options);
    }

    public boolean isSupported(PackageModel model) {
        return true;
    }

    /**
     * The key is an ObjectKey around the model itself, so Glide matches cached icons by the
     * model's equals and hashCode and writes its toString into the disk cache key.
     */
    public LoadData<InputStream> buildLoadDataWith(PackageModel model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model),
                new AppIconFetcher(context, model));
    }
}
