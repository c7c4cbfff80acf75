/*
 * Lets Glide load an asset as an AssetFileDescriptor: the base path fetcher holds the asset
 * manager and path, this class opens the descriptor with openFd and closes it when the base class
 * is done with it.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;

public class AssetFileDescriptorFetcher extends AssetPathFetcher<AssetFileDescriptor> {
    public AssetFileDescriptorFetcher(AssetManager assetManager, String assetUrl) {
        super(assetManager, assetUrl);
    }

    @Override
    public void close(AssetFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    public AssetFileDescriptor loadResource(AssetManager assetManager, String filename) throws IOException {
        // openFd works only for assets stored uncompressed in the package; a compressed asset
        // makes it throw an IOException that the caller receives.
        return assetManager.openFd(filename);
    }

    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }
}
