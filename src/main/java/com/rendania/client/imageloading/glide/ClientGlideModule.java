package com.rendania.client.imageloading.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.rendania.client.persistence.model.DetectedFace;
import com.rendania.frame.model.DisplayableAsset;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import unnamed.AppDependencies;
import unnamed.AssetCacheKey;
import unnamed.AssetCacheKeyLoaderFactory;
import unnamed.BitmapFormat;
import unnamed.BitmapModel;
import unnamed.BitmapModelFactory;
import unnamed.DetectedFaceLoaderFactory;
import unnamed.DisplayableAssetLoaderFactory;
import unnamed.GlideModuleBase;
import unnamed.HttpClient;
import unnamed.ImageItem;
import unnamed.ImageItemLoaderFactory;
import com.bumptech.glide.request.RequestOptions;
import dagger.hilt.android.EntryPointAccessors;

/**
 * Registers the app's model loaders and default request options with Glide.
 */
public class ClientGlideModule extends GlideModuleBase {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Resolved up front because the face loader needs its asset repository and bitmap loader.
        AppDependencies appDependencies = EntryPointAccessors.fromApplication(context, AppDependencies.class);

        // A single client with a 30 second timeout is shared by every network-backed loader below.
        HttpClient client = new HttpClient.Builder()
                .timeout(30L, TimeUnit.SECONDS)
                .build();
        // GlideUrl loads use the shared client instead of a separately built one.
        registry.d(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        registry.d(AssetCacheKey.class, InputStream.class, new AssetCacheKeyLoaderFactory(
                this, client, context.getContentResolver()));
        registry.d(ImageItem.class, InputStream.class, new ImageItemLoaderFactory(this,
                client, context.getContentResolver()));
        registry.d(DisplayableAsset.class, InputStream.class, new DisplayableAssetLoaderFactory(
                this, client, context.getContentResolver()));
        // BitmapModel and DetectedFace produce Bitmaps directly rather than an InputStream.
        registry.d(BitmapModel.class, Bitmap.class, new BitmapModelFactory(this));

        registry.d(DetectedFace.class, Bitmap.class, new DetectedFaceLoaderFactory(
                appDependencies.assetRepository(), appDependencies.timeSource()));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 stores 2 bytes per pixel with no alpha. A 1000x1000 image takes about 2 MB
        // instead of 4 MB in ARGB_8888.
        RequestOptions requestOptions = new RequestOptions().format(BitmapFormat.PREFER_RGB_565);
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide ignores modules declared in the manifest, so only this module's registrations
        // apply.
        return false;
    }

}
