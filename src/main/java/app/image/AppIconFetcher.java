/*
 * Glide data fetcher for a PackageModel that declares its data as an InputStream coming from a
 * local source.
 */
package app.image;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.InputStream;

public class AppIconFetcher implements DataFetcher<InputStream> {

    /**
     * Taken from the application context rather than the passed one, so the fetcher keeps no
     * reference to an Activity.
     */
    private final PackageManager packageManager;

    public AppIconFetcher(final Context context, PackageModel model) {
        this.packageManager = context.getApplicationContext().getPackageManager();
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        throw new NullPointerException();
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
