/*
 * Memory-maps one packaged Android asset read-only. The asset's descriptor points into the package
 * file, so the mapping starts at the descriptor's start offset and spans its declared length
 * rather than the whole file. The descriptor is closed whether mapping succeeds or fails. If
 * closing fails during a failure, that error is attached as suppressed.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.google.common.base.Preconditions;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class AssetMapLoader {
    public static MappedByteBuffer mapAssetFile(Context context, String filePath) throws IOException {
        Preconditions.checkNotNull(context, "Context should not be null.");
        Preconditions.checkNotNull(filePath, "File path cannot be null.");
        // openFd works only for assets stored uncompressed in the package, and throws otherwise.
        AssetFileDescriptor openFd = context.getAssets().openFd(filePath);
        MappedByteBuffer buffer;
        try {
            try (FileInputStream stream = new FileInputStream(openFd.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long startOffset = openFd.getStartOffset();
                long declaredLength = openFd.getDeclaredLength();
                // A mapped buffer does not depend on its channel, so it stays usable after the
                // stream and descriptor are closed.
                buffer = channel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            }
        } catch (Throwable th) {
            if (openFd != null) {
                try {
                    openFd.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        openFd.close();
        return buffer;
    }
}
