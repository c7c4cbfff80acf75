/*
 * toSource passes the default dispatcher from AndroidServices to StringUtils4.fromDispatcher.
 */
package unnamed;

public final class SourceAdapter implements IdentifierSource {
    public static pg1 toSource(AndroidServices androidServices) {
        return StringUtils4.fromDispatcher(androidServices.provideDefaultDispatcher());
    }
}
