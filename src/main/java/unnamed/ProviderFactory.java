/*
 * Builds an AnimatorOptionsFactory through StringUtils4 from the source's database builder.
 */
package unnamed;

public final class ProviderFactory implements IdentifierSource {
    public static AnimatorOptionsFactory create(DatabaseBuilderSource databaseBuilderSource) {
        return StringUtils4.createFactory(databaseBuilderSource.getBuilder());
    }
}
