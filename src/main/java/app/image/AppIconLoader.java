package app.image;

import android.content.Context;

import java.io.InputStream;

import y.n;

/**
 * Model loader turning a PackageModel into an InputStream through AppIconFetcher.
 */
public class AppIconLoader implements n<PackageModel /* data you pass to Glide’s .load(…) */,
        InputStream /* data you want to return*/> {

    private Context context;

    public AppIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean a(PackageModel model) {
        return isSupported(model);
    }

    @Override
    public n.a_2<InputStream> b(PackageModel model, int width, int height, u.e options) {
        return buildLoadDataWith(model, width, height, options);
    }

    public boolean isSupported(PackageModel model) {
        // Every PackageModel is accepted, so this loader never declines a model.
        return true;
    }

    public n.a_2<InputStream> buildLoadDataWith(PackageModel model, int width, int height, u.e options) {
        // A new fetcher is built for every request.
        return new n.a_2<>(new k0.d_2(model),
                new AppIconFetcher(context, model));
    }
}
