/*
 * Turns a captured image into JPEG bytes together with Exif data and geometry. apply dispatches on
 * the image format: YUV_420_888 frames are compressed through NV21 using the request's getFormat
 * value as JPEG quality, and JPEG data passes through unchanged. In every case apply closes the
 * image afterwards, even when it fails. The YUV path crops during compression, so its result's
 * crop rect covers the whole output and its transform is adjusted for that crop.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Size;

import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.internal.utils.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Converts a YUV or JPEG {@link ImageProxy} into JPEG bytes wrapped in a {@link ProcessingResult}.
 */
public final class YuvToJpegConverter implements Processor<YuvToJpegConverter.ProcessingRequest,
        ProcessingResult<byte[]>> {

    /**
     * Assumes the buffer was written from position zero and not flipped, so the position equals
     * the byte count and rewind lets exactly those bytes be copied; after 5000 written bytes, the
     * array has length 5000.
     */
    public static byte[] bufferToBytes(ByteBuffer buffer) {
        // Copy out buffer info.
        int pos = buffer.position();
        byte[] bytes = new byte[pos];
        buffer.rewind();
        // Copy the bytes from the buffer into a byte array.
        buffer.get(bytes, 0, bytes.length);
        return bytes;
    }

    public static ExifData readExif(byte[] input) throws ImageCaptureException {
        try {
            return ExifData.read(new ByteArrayInputStream(input));
        } catch (IOException e) {
            // An Exif parse failure surfaces as an ImageCaptureException with error code 0 and the
            // IO error as its cause.
            throw new ImageCaptureException(0,
                    "Failed to extract Exif from YUV-generated JPEG", e);
        }
    }

    @Override
    public ProcessingResult<byte[]> apply(ProcessingRequest processingRequestRaw)
            throws ImageCaptureException {
        try {
            final int format = processingRequestRaw.getImageProxy().getImageFormat();
            switch (format) {
                case ImageFormat.YUV_420_888:
                    return convertYuvToJpeg(processingRequestRaw);
                case ImageFormat.JPEG:
                    return passThroughJpeg(processingRequestRaw);
                default:
                    // Any other format throws, but the finally block still closes the image.
                    throw new IllegalArgumentException("Unexpected format: " + format);
            }
        } finally {
            processingRequestRaw.getImageProxy().getImage().close();
        }
    }

    public final ProcessingResult<byte[]> passThroughJpeg(
            ProcessingRequest processingRequestRaw) {
        ProcessingResult<ImageProxy> imageProxy =
                processingRequestRaw.getImageProxy();
        // Reuses the existing JPEG bytes and Exif; requireNonNull throws if the proxy carries no
        // Exif.
        byte[] bytes = ImageUtil.i(imageProxy.getImage());
        ExifData exifData = Objects.requireNonNull(imageProxy.getExif());
        return ProcessingResult.of(bytes, exifData, ImageFormat.JPEG,
                imageProxy.getSize(), imageProxy.getCropRect(), imageProxy.getRotationDegrees(),
                imageProxy.getTransform(), imageProxy.getMirroring());
    }

    public final ProcessingResult<byte[]> convertYuvToJpeg(ProcessingRequest processingRequestRaw)
            throws ImageCaptureException {
        ProcessingResult<ImageProxy> imageProxy = processingRequestRaw.getImageProxy();
        // Convert to JPEG by NV21 and rotation.
        ImageProxy image = imageProxy.getImage();
        Rect cropRect = imageProxy.getCropRect();
        byte[] nv21Bytes = ImageUtil.q(image);
        // With null strides, YuvImage derives the row strides from the width for NV21.
        YuvImage yuvImage = new YuvImage(nv21Bytes, ImageFormat.NV21, image.getWidth(),
                image.getHeight(), null);
        // Reserves two bytes per cropped pixel for the compressed output; a 640x480 crop reserves
        // 614400 bytes.
        ByteBuffer out = ByteBuffer.allocateDirect(cropRect.width() * cropRect.height() * 2);
        ExifBuilder exifBuilder = ExifBuilder.buildExif(image, imageProxy.getRotationDegrees());
        // Compressed output passes through an Exif-writing stream built from the image and its
        // rotation before reaching the buffer, so the JPEG carries that Exif.
        ExifOutputStream outputStream = new ExifOutputStream(new ByteBufferOutputStream(out),
                exifBuilder);
        yuvImage.compressToJpeg(cropRect, processingRequestRaw.getFormat(), outputStream);
        // Exif is read back from the finished bytes, so the result's Exif matches what was
        // actually written.
        byte[] jpegBytes = bufferToBytes(out);
        return ProcessingResult.of(jpegBytes, readExif(jpegBytes),
                ImageFormat.JPEG, new Size(cropRect.width(), cropRect.height()),
                new Rect(0, 0, cropRect.width(), cropRect.height()),
                imageProxy.getRotationDegrees(),
                CropRectUtil.transformCropRect(imageProxy.getTransform(), cropRect),
                imageProxy.getMirroring());
    }

    /**
     * Pairs an image wrapper with an int that the YUV path passes to compressToJpeg as quality;
     * create returns a ProcessingRequestImpl.
     */
    public abstract static class ProcessingRequest {

        public static ProcessingRequest create(
                ProcessingResult<ImageProxy> imageProxy,
                int format) {
            return new ProcessingRequestImpl(imageProxy,
                    format);
        }

        public abstract int getFormat();

        public abstract ProcessingResult<ImageProxy> getImageProxy();
    }
}
