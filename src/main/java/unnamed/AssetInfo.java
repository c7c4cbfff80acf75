package unnamed;

/**
 * What a crop of a loaded picture needs to know about it: its full size, its rotation and whether
 * the loaded file is already the crop.
 */
public interface AssetInfo {
    int getRotationCw();

    boolean isCropped();

    float getWidth();

    float getHeight();

    String getLogInfo();
}
