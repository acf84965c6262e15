/*
 * Glide module that customizes the shared image registry when Glide sets itself up. It adds a
 * loader that turns PackageModel values into image streams. It also replaces the default network
 * loader for GlideUrl with one that issues each request through the app's shared HTTP client.
 */
package com.fenririx.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import app.image.AppIconLoaderFactory;
import app.image.PackageModel;
import app.network.HttpClientHolder;

import java.io.InputStream;

@GlideModule
public class CustomGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append places this loader after any already registered for PackageModel, rather than in
        // place of them.
        registry.append(PackageModel.class, InputStream.class, new AppIconLoaderFactory(context));
        // Image URLs are fetched by the app's HTTP client, so its server setting maps their hosts too.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(request -> HttpClientHolder.getClient().newCall(request)));
    }
}
