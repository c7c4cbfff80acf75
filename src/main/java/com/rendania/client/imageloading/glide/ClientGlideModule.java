/*
 * Sets up Glide for the app: registerComponents swaps in loaders for the app's own model types and
 * routes plain URL loads through one shared OkHttp client, and applyOptions sets the default
 * decode format. The asset, image item and displayable asset loaders get that client and the
 * content resolver, while the detected face loader takes an asset repository and a time source
 * from the Hilt entry point. Manifest module parsing is turned off, so only this annotated module
 * configures Glide.
 */
package com.rendania.client.imageloading.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.rendania.client.persistence.model.DetectedFace;
import com.rendania.frame.model.DisplayableAsset;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import unnamed.AppDependencies;
import unnamed.AssetCacheKey;
import unnamed.AssetCacheKeyLoaderFactory;
import unnamed.BitmapModel;
import unnamed.BitmapModelFactory;
import unnamed.DetectedFaceLoaderFactory;
import unnamed.DisplayableAssetLoaderFactory;
import unnamed.ImageItem;

import okhttp3.OkHttpClient;
import unnamed.ImageItemLoaderFactory;
import com.bumptech.glide.request.RequestOptions;
import dagger.hilt.android.EntryPointAccessors;

/**
 * Registers the app's model loaders and default request options with Glide.
 */
@GlideModule
public class ClientGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Hilt's EntryPointAccessors gives access to app-scoped dependencies here, because Glide
        // creates this module itself and it cannot be injected.
        AppDependencies appDependencies = EntryPointAccessors.fromApplication(context, AppDependencies.class);

        // One client with a 30 second limit on each whole call is shared by every network loader
        // below.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(30L, TimeUnit.SECONDS)
                .build();
        // replace drops any loaders Glide already has for the model and data pair, so only these
        // factories handle the types.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
        registry.replace(AssetCacheKey.class, InputStream.class, new AssetCacheKeyLoaderFactory(
                this, client, context.getContentResolver()));
        registry.replace(ImageItem.class, InputStream.class, new ImageItemLoaderFactory(this,
                client, context.getContentResolver()));
        registry.replace(DisplayableAsset.class, InputStream.class, new DisplayableAssetLoaderFactory(
                this, client, context.getContentResolver()));
        registry.replace(BitmapModel.class, Bitmap.class, new BitmapModelFactory(this));

        // Face models decode straight to Bitmap, not through an InputStream.
        registry.replace(DetectedFace.class, Bitmap.class, new DetectedFaceLoaderFactory(
                appDependencies.assetRepository(), appDependencies.timeSource()));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 takes two bytes per pixel instead of four and has no alpha, which halves bitmap
        // memory.
        RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide then skips scanning the manifest for legacy module declarations.
        return false;
    }

}
