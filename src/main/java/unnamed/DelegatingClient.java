/*
 * Wraps a ClientDelegate by passing it unchanged to DelegatingWrapper.
 */
package unnamed;

public final class DelegatingClient extends DelegatingWrapper {
    public DelegatingClient(ClientDelegate delegate) {
        super(delegate);
    }

}
