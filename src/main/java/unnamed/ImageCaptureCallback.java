/*
 * Callback contract for an image capture: whether a capture is running, capture start, success and
 * error, and save success and error.
 */
package unnamed;

import androidx.camera.core.ImageCaptureException;

public interface ImageCaptureCallback {
   boolean isCapturing();

   void onCaptureError(ImageCaptureException exception);

   void onCaptureStarted();

   void onCaptureSuccess(androidx.camera.core.j image);

   void onImageSaved(androidx.camera.core.i.p results);

   void onSaveError(ImageCaptureException exception);
}
