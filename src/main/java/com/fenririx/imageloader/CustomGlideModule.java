package com.fenririx.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import g0.a_2;

import app.image.AppIconLoaderFactory;
import app.image.PackageModel;

import java.io.InputStream;

public class CustomGlideModule extends a_2 {

    @Override
    public void a(Context context, Glide glide, Registry registry) {
        // The factory receives the context passed in here; the glide argument is not used.
        registry.b(PackageModel.class, InputStream.class, new AppIconLoaderFactory(context));
    }
}
