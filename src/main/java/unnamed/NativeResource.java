/*
 * Closeable exposing a native handle as a long; close does nothing unless overridden.
 */
package unnamed;

import java.io.Closeable;

public interface NativeResource extends Closeable {
    public abstract long getNativeHandle();

    @Override
    default void close() {
    }
}
