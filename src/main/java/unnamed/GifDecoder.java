package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface GifDecoder {
  /**
   * Move the animation frame counter forward.
   */
  void advance();

  int getWidth();

  int getHeight();

  ByteBuffer getData();

  /**
   * Gets the current index of the animation frame.
   *
   * @see #getFrameCount()
   */
  int getCurrentFrameIndex();

  /**
   * Resets the frame pointer to the beginning of the animation.
   */
  void rewind();

  /**
   * Returns the total number of frames in the GIF.
   */
  int getFrameCount();

  void setDefaultBitmapConfig(Bitmap.Config format);

  /**
   * Clears the decoder's state.
   */
  void clear();

  /**
   * Get the next frame in the animation sequence. May be null.
   */
  Bitmap getNextFrame();

  interface BitmapProvider {
    /**
     * Returns an {@link Bitmap} with the given dimensions and config.
     *
     * @param width  The width in pixels of the desired {@link Bitmap}.
     * @param height The height in pixels of the desired {@link Bitmap}.
     * @param config The {@link Bitmap.Config} of the desired {@link Bitmap}.
     */
    Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

    /**
     * Releases an {@link Bitmap} owned by the decoder.
     */
    void releaseBitmap(Bitmap bitmap);

    /**
     * Returns a byte array of the given size.
     *
     * @param size the size of the byte array to obtain
     */
    byte[] obtainByteArray(int size);

    /**
     * Releases the byte array back to the allocator.
     *
     * @param bytes the byte array to release
     */
    void releaseByteArray(byte[] bytes);

    /**
     * Returns an int array of the given size.
     */
    int[] obtainIntArray(int size);

    /**
     * Release the given array back to the allocator.
     *
     * @param array the array to release
     */
    void releaseIntArray(int[] array);
  }
}
