/*
 * Delegates every creation request to Providers.create(), ignoring the supplied context.
 */
package unnamed;

public final class DefaultFactory implements Factory {
    @Override
    public final Object create(CreationContext context) {
        return Providers.create();
    }
}
