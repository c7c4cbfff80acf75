/*
 * Configures Glide for the app. Images decode as RGB_565 by default, and modules declared in the
 * manifest are ignored. Loaders are registered for network URLs and for the app's own model types,
 * and all of them share one HTTP client with a 30-second timeout.
 */
package com.rendania.client.imgloading.v1.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.rendania.frame.model.DisplayableAsset;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import unnamed.AppGlideModuleBase;
import unnamed.AssetContentLoaderFactory;
import unnamed.AssetContentModel;
import unnamed.BitmapModel;
import unnamed.BitmapModelLoaderFactory;
import unnamed.DisplayableAssetLoaderFactory;
import unnamed.HttpClient;
import unnamed.ImageDecodeFormat;
import unnamed.ImageRequestOptions;
import unnamed.LocalContentLoaderFactory;
import unnamed.LocalContentModel;

/**
 * Basic Glide module.
 */
public class ClientGlideModule extends AppGlideModuleBase {

    @Override
    public void configureOptions(final Context context, final GlideBuilder builder) {
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, which halves bitmap memory at
        // the cost of alpha and colour depth.
        builder.setDefaultRequestOptions(new ImageRequestOptions().format(ImageDecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With manifest parsing off, only the components set up in this class take effect.
        return false;
    }

    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        // One client is built per registerComponents call and shared by every loader below.
        HttpClient okHttpClient = new HttpClient.Builder()
                .setTimeout(30, TimeUnit.SECONDS)
                .build();

        // support for android network URLs
        registry.d(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

        // Each app model factory gets this module, the shared client and the content resolver.
        registry.d(LocalContentModel.class, InputStream.class, new LocalContentLoaderFactory(this, okHttpClient, context.getContentResolver()));

        registry.d(AssetContentModel.class, InputStream.class, new AssetContentLoaderFactory(this, okHttpClient, context.getContentResolver()));

        // DisplayableAsset
        registry.d(DisplayableAsset.class, InputStream.class, new DisplayableAssetLoaderFactory(this, okHttpClient, context.getContentResolver()));

        // This model produces a Bitmap rather than an InputStream, and its factory is the only one
        // not given the HTTP client.
        registry.d(BitmapModel.class, Bitmap.class, new BitmapModelLoaderFactory(this));

    }
}
