package unnamed;

/**
 * Anything that can report whether it currently holds a connection.
 */
public interface Connectable {

    /**
     * @return True if a connection is established.
     */
    boolean isConnected();

}
