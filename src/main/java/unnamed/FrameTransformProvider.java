/*
 * Contract for obtaining a frame transform by timestamp into a float array, and resetting.
 */
package unnamed;

public interface FrameTransformProvider {

    void getTransform(long timestamp, float[] currentTransform);

    void reset();
}
