/*
 * Turns a bitmap packet and a quality value into a JPEG byte packet. The bitmap is compressed into
 * memory and then recycled. Exif, size, crop, rotation, sensor transform and capture result are
 * carried over into the new packet.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class JpegEncoder implements Transform<JpegEncoder.EncodeInput, ImagePacket<byte[]>> {

    public static abstract class EncodeInput {
        public abstract ImagePacket<Bitmap> bitmap();

        public abstract int quality();

        public static EncodeInput of(ImagePacket<Bitmap> bitmap, int quality) {
            return new EncodeInputImpl(bitmap, quality);
        }
    }

    @Override
    public ImagePacket<byte[]> apply(EncodeInput input) {
        ImagePacket<Bitmap> resource = input.bitmap();
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        resource.getData().compress(Bitmap.CompressFormat.JPEG, input.quality(), bitmapStream);

        Bitmap bitmap = resource.getData();
        // Recycling after compression frees the bitmap's pixels, so the input packet's bitmap must
        // not be used after apply.
        bitmap.recycle();

        byte[] jpegBytes = bitmapStream.toByteArray();
        ExifData exif = resource.getExif();
        // A packet without exif data fails here with NullPointerException, before any output
        // packet is built.
        Objects.requireNonNull(exif);
        // 256 is the JPEG image format
        return ImagePacket.of(jpegBytes, exif, 256, resource.getSize(), resource.getCropRect(), resource.getRotationDegrees(),
                resource.getSensorToBufferTransform(), resource.getCaptureResult());
    }
}
