package app.image;

import android.content.Context;

import java.io.InputStream;

import y.n;
import y.o_2;
import y.r_2;

/**
 * Factory that hands out a new AppIconLoader bound to the stored context on each call.
 */
public class AppIconLoaderFactory implements o_2<PackageModel, InputStream> {

    Context context;

    public AppIconLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public n<PackageModel, InputStream> d(r_2 multiFactory) {
        return new AppIconLoader(this.context);
    }
}
