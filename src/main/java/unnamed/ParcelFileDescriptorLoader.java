/*
 * Glide fetcher that opens a content URI read-only through the ContentResolver and yields its
 * ParcelFileDescriptor. Glide calls close when it has finished with the data.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import com.bumptech.glide.load.data.LocalUriFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ParcelFileDescriptorLoader extends LocalUriFetcher<ParcelFileDescriptor> {
  public ParcelFileDescriptorLoader(ContentResolver contentResolver, Uri uri) {
    super(contentResolver, uri);
  }

  @Override
  public void close(ParcelFileDescriptor data) throws IOException {
    data.close();
  }

  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }

  @Override
  public ParcelFileDescriptor loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
    // Going through the asset descriptor also covers providers that serve only asset descriptors.
    AssetFileDescriptor afd = contentResolver.openAssetFileDescriptor(uri, "r");
    // A null result means the provider returned nothing for the URI; Glide then gets a
    // FileNotFoundException.
    if (afd != null) {
      // Only the inner descriptor is returned, and close closes that descriptor.
      return afd.getParcelFileDescriptor();
    } else {
      throw new FileNotFoundException("FileDescriptor is null for: " + uri);
    }
  }
}
