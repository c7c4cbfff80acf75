package unnamed;

/**
 * The Bluetooth scan as a frame's connection bookkeeping drives it: a frame found or dropped, and a
 * pause while a connection is being made.
 */
public interface ScanController {
    void onFrameDiscovered();

    void onFrameDisconnected();

    void pauseScan();

    void resumeScan();
}
