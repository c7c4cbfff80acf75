/*
 * Wraps a ServerCall, handing its context to the superclass and passing it through
 * AnalyticsFactory.verify before storing it.
 */
package unnamed;

public class DelegatingWrapper extends SamplingSpanProcessor implements ContextHolder {
    public final ServerCall delegate;

    public DelegatingWrapper(ServerCall delegate) {
        super(delegate.getContext());
        AnalyticsFactory.verify(delegate);
        this.delegate = delegate;
    }
}
