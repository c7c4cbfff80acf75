/*
 * Adapts a camera2 CameraCaptureSession to the CameraSessionCallbacks.Impl interface, so callers
 * can pass an Executor for capture callbacks while the session itself still takes a Handler. The
 * static wrap method stores the Handler in a HandlerHolder as the delegate. Each capture method
 * wraps the caller's callback in an ExecutorCaptureCallback and hands it to the session together
 * with that held handler.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.Executor;

public class CameraCaptureSessionWrapper implements CameraSessionCallbacks.Impl {

  public final CameraCaptureSession session;
  /**
   * Typed as Object, but both capture methods cast it to HandlerHolder, so passing anything else
   * to the constructor makes them throw ClassCastException.
   */
  public final Object delegate;

  public CameraCaptureSessionWrapper(CameraCaptureSession session,
      Object delegate) {
    // A null session is rejected at construction, so every later call can use it without a null
    // check.
    this.session = Preconditions.checkNotNull(session);
    this.delegate = delegate;
  }

  public static class HandlerHolder {

    public final Handler handler;

    public HandlerHolder(Handler handler) {
      this.handler = handler;
    }
  }

  public static CameraSessionCallbacks.Impl wrap(CameraCaptureSession session,
      Handler handler) {
    return new CameraCaptureSessionWrapper(session,
        new HandlerHolder(handler));
  }

  @Override
  public int setRepeatingRequest(CaptureRequest request, Executor executor,
      CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
    CameraSessionCallbacks.ExecutorCaptureCallback wrapper =
        new CameraSessionCallbacks.ExecutorCaptureCallback(executor, callback);
    // Returns the sequence id that camera2 assigns to the repeating request.
    return session.setRepeatingRequest(request, wrapper,
        ((HandlerHolder) delegate).handler);
  }

  @Override
  public CameraCaptureSession unwrap() {
    return session;
  }

  @Override
  public int captureBurst(List<CaptureRequest> requests, Executor executor,
      CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
    CameraSessionCallbacks.ExecutorCaptureCallback wrapper =
        new CameraSessionCallbacks.ExecutorCaptureCallback(executor, callback);
    // The whole burst shares one wrapper, so every request in the list reports through the same
    // executor and callback.
    return session.captureBurst(requests, wrapper,
        ((HandlerHolder) delegate).handler);
  }
}
