/*
 * Supplies a Service from provide, passing the factory's result through
 * StringUtils4.requireNonNull.
 */
package unnamed;

public final class ServiceProvider implements IdentifierSource {

    public static Service
    provide() {
        return StringUtils4
                .requireNonNull(
                        ((ServiceModule.Factory)
                                null).create());
    }
}
