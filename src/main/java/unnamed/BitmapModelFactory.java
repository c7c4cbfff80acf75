/*
 * Plugs BitmapModel into Glide. The loader it builds wraps each model in a fetcher that hands back
 * the model's bitmap at once, with no decoding and no disk or network work.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.rendania.client.imageloading.glide.ClientGlideModule;

/**
 * Gives Glide the bitmap a BitmapModel already holds.
 */
public class BitmapModelFactory implements ModelLoaderFactory<BitmapModel, Bitmap> {
    public final ClientGlideModule module;

    public BitmapModelFactory(ClientGlideModule module) {
        this.module = module;
    }

    @NonNull
    @Override
    public ModelLoader<BitmapModel, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<BitmapModel, Bitmap>() {
            @Override
            public LoadData<Bitmap> buildLoadData(@NonNull BitmapModel model, int width, int height, @NonNull Options options) {
                // The cache key is the BitmapModel instance. BitmapModel keeps Object's equals, so
                // two models holding the same bitmap get separate keys.
                return new LoadData<>(new ObjectKey(model), new DataFetcher<Bitmap>() {
                    @Override
                    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
                        // The bitmap is delivered on the calling thread before loadData returns.
                        callback.onDataReady(model.getBitmap());
                    }

                    // There is nothing to free or stop, since the bitmap was already in memory.
                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public void cancel() {
                    }

                    @NonNull
                    @Override
                    public Class<Bitmap> getDataClass() {
                        return Bitmap.class;
                    }

                    @NonNull
                    @Override
                    public DataSource getDataSource() {
                        // Reported as coming from the memory cache, since nothing was fetched from
                        // disk or network.
                        return DataSource.MEMORY_CACHE;
                    }
                });
            }

            @Override
            public boolean handles(@NonNull BitmapModel model) {
                // Every BitmapModel is accepted.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }
}
