/*
 * Declares get and set access to session metadata, plus a timeout in milliseconds.
 */
package unnamed;

public interface FrameHolder {
    void setValue(SessionMetadata value);

    SessionMetadata getValue();

    long getTimeoutMillis();
}
